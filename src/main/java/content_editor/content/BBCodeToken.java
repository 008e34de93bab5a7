package content_editor.content;

/**
 * This class represents a BBCode token with attributes.
 * 
 */

public class BBCodeToken implements Cloneable {
	private String code = null;
	private String paramValue = null;
	private boolean isCloseTag = false;
	/**
	 * Both positions stay -1 until set. The parser sets the end one past the end char, so
	 * substring(start, end) gives the tag text.
	 */
	private int tagEndPosition = -1;
	private int tagStartPosition = -1;
	
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * @return true iff this BBCodeToken represents a closing tag.
	 */
	public boolean isCloseTag() {
		return isCloseTag;
	}
	
	/**
	 * @param isCloseTag true iff this BBCodeToken should represent a closing tag.
	 */
	public void setCloseTag(boolean isCloseTag) {
		this.isCloseTag = isCloseTag;
	}
	
	/**
	 * @return the paramValue
	 */
	public String getParamValue() {
		return paramValue;
	}
	
	/**
	 * @param paramValue the paramValue to set
	 */
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	
	/**
	 * @return the tagEndPosition
	 */
	public int getTagEndPosition() {
		return tagEndPosition;
	}
	
	/**
	 * @param tagEndPosition the tagEndPosition to set
	 */
	public void setTagEndPosition(int tagEndPosition) {
		this.tagEndPosition = tagEndPosition;
	}
	
	/**
	 * @return the tagStartPosition
	 */
	public int getTagStartPosition() {
		return tagStartPosition;
	}
	
	/**
	 * @param tagStartPosition the tagStartPosition to set
	 */
	public void setTagStartPosition(int tagStartPosition) {
		this.tagStartPosition = tagStartPosition;
	}

	/**
	 * All fields are strings or primitives, so the shallow copy from Object.clone is independent
	 * of the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {		
		return super.clone();
	}
	
	
}
