package content_editor.content;

import java.util.Vector;

/**
 * This class can be used to make sure, that a bbcode string is valid.
 * A string is valid, if all opened bbcode tags are properly closed.
 * This means, that some open tags my just be removed and other open tags 
 * may be closed.
 * For example: [b]b[i]i[/b] would be converted to [b]b[i]i[/i][/b]
 * 
 * @note This class is not thread save!
 * 
 */

public class BBCodeParser {
	private static final int STATE_SEARCHCODE = 0;
	private static final int STATE_READCODE = 1;
	private static final int STATE_SEARCHVALUE = 2;
	private static final int STATE_READVALUE = 3;
	private static final int STATE_CHECK_FOR_LEADING_SLASH = 4;	
	private static final int STATE_GENERATE_TOKEN = 6;

	private BBCodeHandler handler;
	
	public BBCodeParser() {
		init();
	}
	
	/**
	 * Installs an EmptyBBCodeHandler, so reset also drops any handler set through
	 * setBBCodeHandler.
	 */
	private void init() {
		handler = new EmptyBBCodeHandler();		
	}
	
	public void reset() {
		init();
	}
	
	public void setBBCodeHandler(BBCodeHandler handler) {
		this.handler = handler;
	}
	
	public BBCodeHandler getBBCodeHandler() {
		return handler;
	}
	
	private BBCodeToken getNextToken(String inString, int startPosition) {
		return getNextToken(inString, startPosition, inString.length());
	}
	
	/**
	 * Scans from startPosition for the next tag the handler accepts, and returns null when none is
	 * left. The end position is exclusive: for "[b]x" from 0 the token spans 0 to 3, so
	 * substring(0, 3) is "[b]".
	 */
	private BBCodeToken getNextToken(String inString, int startPosition, int endPosition) {
		char[] c = inString.toCharArray();
		StringBuffer code = null;
		StringBuffer value = null;
		boolean isCloseTag = false;
		int tagStartPosition = -1;

		int currentState = STATE_SEARCHCODE;
		for (int i = startPosition; i < c.length && i < endPosition; i++) {
			switch (currentState) {
				case STATE_SEARCHCODE:
					if (c[i] == handler.getBBCodeStartChar()) {
						currentState =  STATE_CHECK_FOR_LEADING_SLASH;
						code = new StringBuffer(10);
						value = new StringBuffer(20);
						isCloseTag = false;
						tagStartPosition = i;
					} 
					continue;
	
				// Falls through into STATE_READCODE so the first code character is read in this
				// same step.
				case STATE_CHECK_FOR_LEADING_SLASH:
					if (c[i] == '/') {
						isCloseTag = true;
						currentState = STATE_READCODE;
						continue;
					} else if (c[i] != ' ') {
						currentState = STATE_READCODE;
					} else {
						// Ignore whitespaces leading the opening bracket.
						// For example: [ /b] is valid 
						continue;
					}
					
				case STATE_READCODE:
					// Only the state changes here; the token is built on the next character, which
					// is why parse appends a space to its input.
					if (c[i] == handler.getBBCodeEndChar()) {
						currentState = STATE_GENERATE_TOKEN;						
					} else {
						switch (c[i]) {
							case '=':
								currentState = STATE_SEARCHVALUE;
								break;
		
							default:
								if (c[i] == ' ') {
									// Ignore whitespaces
									continue;
								}
								code.append(c[i]);
						}
					}
					break;
	
				// Falls through so the current character is handled as part of the value.
				case STATE_SEARCHVALUE:
					if (c[i] != ' ') {
						// The first char of the value has been found
						currentState = STATE_READVALUE;
					} else {
						// Ignore whitespaces leading the value
						continue;
					}
				case STATE_READVALUE:
					if (c[i] == handler.getBBCodeEndChar()) {
						// The token is generated on the next char
						currentState = STATE_GENERATE_TOKEN;
						continue;
					} else {
						value.append(c[i]);
						continue;
					}

				// Runs on the character after the end char, so i is one past the tag.
				case STATE_GENERATE_TOKEN:
					// Found the bb code -> create token:
					BBCodeToken tag = new BBCodeToken();
					tag.setCloseTag(isCloseTag);
					tag.setCode(code.toString());
					tag.setTagStartPosition(tagStartPosition);
					tag.setTagEndPosition(i);
					if (value != null) {
						tag.setParamValue(value.toString());
					}
					if (handler.isBBCode(tag)) {
						return tag;
					} else {
						// Not handled by this handler -> reset && read this char again: it may start a tag
						currentState = STATE_SEARCHCODE;
						i--;
					}
			}
		}
		return null;
	}
	
	/**
	 * Make sure, that all opened bbcode tags are properly closed.
	 * @param inString The string in which the tags should be checked.
	 * @return The stripped string.
	 */
	public String parse(String inString) {
		StringBuffer buffer = new StringBuffer();
		Vector<BBCodeToken> codes = new Vector<BBCodeToken>();
		int pos = 0;
		try {
			BBCodeToken tag;
			// The appended space gives a tag at the very end of the string the extra character it
			// needs; positions still index inString because the space lies past its end.
			while ( (tag = getNextToken(inString+" ", pos)) != null) {
			
				// Add declaration to buffer
				if (tag.getTagStartPosition() > 0) {
					buffer.append(inString.substring(pos, tag.getTagStartPosition()));
				}
				pos = tag.getTagEndPosition();
				
				if (tag.isCloseTag()) {
					// Close tag
					boolean found = false;
					// Pops open tags innermost first until one with the same code is found. Every
					// tag popped on the way is closed at the start of this close tag: in
					// [b]b[i]i[/b] the [i] is closed before [/b]. With no open tag of that code
					// nothing is popped.
					int open = codes.size()-1;
					while (open > -1 && !codes.elementAt(open).getCode().equals(tag.getCode())) {
						open--;
					}
					for (int i = (open > -1) ? codes.size()-1 : -1; i > -1; i--) {
						BBCodeToken tmpToken = codes.elementAt(i);
						tmpToken.setCloseTag(true);
						codes.remove(i);
						if (tmpToken.getCode().equals(tag.getCode())) {
							// Last open tag found
							buffer.append(handler.handleTag(tag));
							found = true;
							break;
						}
						
						// Close all opened tags
						tmpToken.setTagStartPosition(tag.getTagStartPosition());
						tmpToken.setTagEndPosition(tag.getTagStartPosition());
						buffer.append(handler.handleTag(tmpToken));			
					}
					// With no matching open tag the open tags stay open, and the close tag is kept
					// as literal text.
					if (!found) {
						buffer.append(inString.substring(tag.getTagStartPosition(), tag.getTagEndPosition()));
					}
				} else {
					// Open tag					
					codes.addElement((BBCodeToken)tag.clone());
					buffer.append(handler.handleTag(tag));
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		if (pos < inString.length()) {
			// Add last characters to buffer
			buffer.append(inString.substring(pos));
		}
		
		// Finally close all open tags:
		if (codes.size() > 0) {
			// Tags still open are closed innermost first at the end of the output; their positions
			// refer to the output buffer, not to inString.
			for (int i = codes.size() -1; i>-1; i--) {
				BBCodeToken tmpToken = codes.elementAt(i);
				tmpToken.setCloseTag(true);
				tmpToken.setTagStartPosition(buffer.length());
				tmpToken.setTagEndPosition(buffer.length());
				buffer.append(handler.handleTag(tmpToken));				
			}
		}
		return buffer.toString();		
	}
}
