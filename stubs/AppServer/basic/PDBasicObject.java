// Stand-in for the application server's base object (AppServer.basic.PDBasicObject): its static
// text helpers.
package AppServer.basic;

import java.util.Vector;

public class PDBasicObject {

	// Text that is no number gives 0.
	public static int getInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	// Text that is no number gives 0.
	public static double getDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	// Splits on the literal separator, e.g. ("A|B", "|") gives {"A", "B"}.
	public static String[] getStringArray(String text, String separator) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int pos;
		while ((pos = text.indexOf(separator, start)) != -1) {
			parts.add(text.substring(start, pos));
			start = pos + separator.length();
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[0]);
	}

	public static String convertToXMLString(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
