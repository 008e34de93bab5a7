package content_editor.content;

/**
 * Holds some constants that are used by the Content package.
 * 
 */
public class ContentConstants {
	/**
	 * The default font family that should be used
	 */
	public static final String DEFAULT_FONT = "Arial";
	/**
	 * The default font size that should be used
	 */
	public static final String DEFAULT_FONT_SIZE = "12";	
}
