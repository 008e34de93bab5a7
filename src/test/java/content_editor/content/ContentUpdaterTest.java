package content_editor.content;

import static org.junit.jupiter.api.Assertions.*;

import content_editor.content.dataHolder.Document;
import content_editor.html.HTMLRewriter;

import org.junit.jupiter.api.Test;

class ContentUpdaterTest {

	static String rewrite(String html) {
		TagRewriter tagRewriter = new TagRewriter();
		HTMLRewriter rewriter = new HTMLRewriter();
		rewriter.setContentRewriter(tagRewriter);
		rewriter.setTagRewriter(tagRewriter);
		rewriter.setHTMLContent(html);
		rewriter.rewrite();
		return rewriter.getHTMLContent();
	}

	@Test
	void rewritesTagsWellFormed() {
		assertEquals("<p class=\"intro\">x <= y<br/><a href=\"a.html\">link</a></p>",
				rewrite("<p class='intro'>x <= y<br /><a href=a.html>link</a></p>"));
		assertEquals("<b title=\"say &quot;hi&quot;\">t</b>", rewrite("<b title='say \"hi\"'>t</b>"));
		// The result reads again unchanged.
		String once = rewrite("<div id=d><img src=\"i.png\"/></div>");
		assertEquals(once, rewrite(once));
		assertThrows(RuntimeException.class, () -> rewrite("<b><i>x</b></i>"));
		// A slash after an unquoted value self-closes the tag only right before '>'.
		assertEquals("<p><img src=\"a.png\"/><a href=\"/wiki/B\">B</a></p>", rewrite("<p><img src=a.png/><a href=/wiki/B>B</a></p>"));
		// A tag still being read at the end is passed on as text.
		assertEquals("<p>a</p> if a <b", rewrite("<p>a</p> if a <b"));
		assertEquals("x<b title=\"y>", rewrite("x<b title=\"y>"));
	}

	@Test
	void updatesHtmlDocumentsOnly() {
		Document html = new Document();
		html.getTopic().addMeta("doctype", "html");
		html.getTopic().addMeta("title", "Oil - Change - WoW! Wiki");
		html.getTopic().setTopicContent("<p align=center>Text</p>");
		Document updated = new ContentUpdater(0.2).update(html);
		assertEquals("Oil - Change", updated.getTopic().getMeta("title"));
		assertEquals("<p align=\"center\">Text</p>", updated.getTopic().getTopicContent());
		assertEquals("0.2", updated.getMeta("document_version"));
		html.getTopic().addMeta("title", "Bremsbel\u00c3\u00a4ge");
		html.addMeta("document_version", "0.1");
		assertEquals("Bremsbel\u00e4ge", new ContentUpdater(0.2).update(html).getTopic().getMeta("title"));

		Document bb = new Document();
		bb.getTopic().addMeta("doctype", "bb");
		bb.getTopic().addMeta("title", "Oil - WoW! Wiki");
		bb.getTopic().setTopicContent("<p align=center>Text</p>");
		new ContentUpdater(0.2).update(bb);
		assertEquals("Oil - WoW! Wiki", bb.getTopic().getMeta("title"));
		assertEquals("<p align=center>Text</p>", bb.getTopic().getTopicContent());
		assertNull(bb.getMeta("document_version"));
	}
}
