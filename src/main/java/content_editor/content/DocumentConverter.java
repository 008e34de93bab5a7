package content_editor.content;

import content_editor.content.dataHolder.Document;

/**
 * Brings a document to a newer document version.
 */
public interface DocumentConverter {

	/**
	 * Converts the document to the given version.
	 */
	public Document convertToVersion(Document document, double targetVersion);

	/**
	 * Converts the document to the converter's own target version.
	 */
	public Document update(Document document);
}
