package content_editor.content;

import content_editor.content.dataHolder.Document;
import content_editor.html.HTMLRewriter;

import java.io.UnsupportedEncodingException;

/**
 * Wiki Document Update manager
 * 
 * Taking some version of a loaded document, it updates all metadata to be
 * all up to date. However note that Media and Comments won't be touched
 * here.
 * Uses TagRewriter and HTMLRewriter.
 * 
 */

public class ContentUpdater implements DocumentConverter {

	private double targetVersion;
	
	/**
	 * This version is used only by update.
	 */
	public ContentUpdater(double targetVersion) {
		this.targetVersion = targetVersion;
	}

	/**
	 * Steps are cumulative: a document without document_version runs the 0.1 and then the 0.2
	 * step, one at 0.1 only the 0.2 step. The stored version is this method's targetVersion
	 * argument, not the field.
	 */
	@Override
	public Document convertToVersion(Document document, double targetVersion) {
		
		double currentVersion = 0.0;
		
		// Topics whose doctype is not html come back unchanged and keep their old
		// document_version.
		if (!"html".equals(document.getTopic().getMeta("doctype"))) {
			/* Since we're not HTML, we need no updating... :) */
			return document;
		}
		
		if (document.getMeta("document_version") != null) {
			currentVersion = Double.valueOf(document.getMeta("document_version"));
		}
	
		/* Convert to version 0.1:
		 * Cut the title at its last '-' if it contains "WoW! Wiki".
		 * 
		 * Rewrite the content's HTML tags with the TagRewriter.
		 * */
		
		if (currentVersion < 0.1) {
			String docTitle = document.getTopic().getMeta("title");
			
			// Requires a title. Example: "Foo - Bar - WoW! Wiki" becomes "Foo - Bar".
			if (docTitle.indexOf("-") != -1 && docTitle.indexOf("WoW! Wiki") != -1) {
				docTitle = docTitle.substring(0,docTitle.lastIndexOf("-")).trim();
			}	
			
			document.getTopic().addMeta("title", docTitle);
			
			
			/* The content */
			TagRewriter tagRewriter = new TagRewriter();
			
			HTMLRewriter rewriter = new HTMLRewriter();
			rewriter.setContentRewriter(tagRewriter); // The TagRewriter serves as both content and tag rewriter.
			rewriter.setTagRewriter(tagRewriter);
			
			rewriter.setHTMLContent(document.getTopic().getTopicContent());
			rewriter.rewrite();
			
			String content = rewriter.getHTMLContent();
			document.getTopic().setTopicContent(content);
		}
		
		/* Convert to version 0.2:
		 * decode the bytes of the title as UTF-8
		 * */

		if (currentVersion < 0.2) {
			try {
				String docTitle = document.getTopic().getMeta("title");
				// Encodes with windows-1252 and decodes as UTF-8 on every host, so a UTF-8 title
				// once read as windows-1252 gets its characters back.
				document.getTopic().addMeta("title", new String(docTitle.getBytes("windows-1252"), "utf-8") );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		document.addMeta("document_version", String.valueOf(targetVersion));
		
		return document;
	}

	@Override
	public Document update(Document document) {
		return convertToVersion(document, targetVersion);
	}
}
