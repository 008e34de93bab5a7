// Stand-in for the application server's output to the thin client (AppServer.display_logic.XMLDisplayPluginContainer):
// collects the VALUE blocks, mask layouts and draw mode a mask writes, for the host to send.
package AppServer.display_logic;

import java.util.Vector;

public class XMLDisplayPluginContainer {

	Vector<String> values = new Vector<String>();
	Vector<String> masks = new Vector<String>();
	String drawMode = "";

	public void insertValue(String value) {
		values.add(value);
	}

	public void insertMask(String mask) {
		masks.add(mask);
	}

	public void setDrawMode(String drawMode) {
		this.drawMode = drawMode;
	}

	public Vector<String> getValues() {
		return values;
	}

	public Vector<String> getMasks() {
		return masks;
	}

	public String getDrawMode() {
		return drawMode;
	}
}
