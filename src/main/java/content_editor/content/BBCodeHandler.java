package content_editor.content;

/**
 * This interface should be implemented in order to handle bbcodes in texts.
 * 
 */

public interface BBCodeHandler {
	/**
	 * Return the start char of the bbcodes.
	 * For example: in [param_name=param_value], the start char 
	 * would be the '['character.
	 * @return The start char of the bbcodes
	 */
	char getBBCodeStartChar();
	
	/**
	 * Return the end char of the bbcodes.
	 * For example: in [param_name=param_value], the end char 
	 * would be the ']' character.
	 * @return The end char of the bbcodes
	 */
	char getBBCodeEndChar();
	
	/**
	 * Checks whether the token is a special bb code that should be handled
	 * by this BBCodeHandler.
	 * The content of the BBCodeToken was also set up so the check may rely on the 
	 * information given there. The fields of the given BBCodeToken 
	 * should not be changed by the BBCodeHandler as they might still
	 * be needed by the parser.
	 * @param token The BBCodeToken that will be checked.
	 * @return true iff the given BBCodeToken can be handled by this handler. 
	 */
	boolean isBBCode(final BBCodeToken token);
	
	/**
	 * Return the HTML replacement of the tag.
	 * @param code The tag token.
	 * @return The HTML replacement of the given tag.
	 */
	String handleTag(BBCodeToken code);
}
