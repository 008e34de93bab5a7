package content_editor.content;

import content_editor.html.HTMLRewriter;
import content_editor.html.HTMLTag;

import java.util.Enumeration;

/**
 * Content and tag rewriter for HTMLRewriter: writes every tag back as well-formed HTML (name and
 * attributes with quoted values, "/>" for closed tags) and passes text through unchanged.
 */
class TagRewriter implements HTMLRewriter.ContentRewriterInterface, HTMLRewriter.TagRewriterInterface {

	public String rewrite(HTMLTag tag, String content) {
		return content;
	}

	public String rewriteTag(HTMLTag tag) {
		StringBuffer buffer = new StringBuffer("<").append(tag.getName());
		Enumeration en = tag.getAttributes().keys();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			String value = (String) tag.getAttribute(name);
			buffer.append(" ").append(name).append("=\"").append(value.replaceAll("\"", "&quot;")).append("\"");
		}
		buffer.append(tag.isClosed() ? "/>" : ">");
		return buffer.toString();
	}

	public String rewriteEndTag(HTMLTag tag) {
		return "</" + tag.getName() + ">";
	}
}
