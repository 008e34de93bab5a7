package content_editor.content;

/**
 * Accepts the codes BBCodeEditor writes and replaces each tag with nothing, so the parser returns
 * the plain text. Other bracketed text stays text.
 */
public class EmptyBBCodeHandler implements BBCodeHandler {

	private static final String[] CODES = {"b", "i", "u", "s", "center", "right", "font", "size", "img"};

	public char getBBCodeStartChar() {
		return '[';
	}

	public char getBBCodeEndChar() {
		return ']';
	}

	public boolean isBBCode(final BBCodeToken token) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(token.getCode())) {
				return true;
			}
		}
		return false;
	}

	public String handleTag(BBCodeToken code) {
		return "";
	}
}
