package content_editor.content;

import static org.junit.jupiter.api.Assertions.*;

import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;

import java.io.File;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

/** The two passes of BBCodeEditor.setDocument: plain text, then styles at plain-text offsets. */
class BBCodeHandlerTest {

	static JTextPane show(Document doc) {
		String content = doc.getTopic().getTopicContent();
		BBCodeParser parser = new BBCodeParser();
		JTextPane pane = new JTextPane();
		pane.setText(parser.parse(content));
		parser.setBBCodeHandler(new DefaultBBCodeHandler(pane, doc));
		assertEquals(content, parser.parse(content));
		return pane;
	}

	static AttributeSet at(JTextPane pane, int offset) {
		return pane.getStyledDocument().getCharacterElement(offset).getAttributes();
	}

	@Test
	void tagsBecomeStylesOverTheTextTheyEnclose() {
		Document doc = new Document();
		Media media = new Media();
		media.addMeta("name", "pic.png");
		media.setFile(new File("pic.png"));
		doc.addMedia(media);
		doc.getTopic().setTopicContent("[b]x[i]y[/b]z[/i]\n[center]c[/center]\n[x]q[/x] "
				+ "[font=\"Serif\"][size=\"20\"]big[/size][/font][img=\"pic.png\"] [/img][u]end");
		JTextPane pane = show(doc);
		// codes the editor does not write, and close tags without an open tag, stay text
		assertEquals("xyz[/i]\nc\n[x]q[/x] big end", pane.getText());
		assertTrue(StyleConstants.isBold(at(pane, 0)) && StyleConstants.isBold(at(pane, 1)));
		// [/b] first closes the [i] opened inside it
		assertTrue(StyleConstants.isItalic(at(pane, 1)));
		assertFalse(StyleConstants.isItalic(at(pane, 2)) || StyleConstants.isBold(at(pane, 2)));
		for (int offset : new int[] {0, 8, 10}) {
			assertEquals(offset == 8 ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_LEFT,
					StyleConstants.getAlignment(pane.getStyledDocument().getParagraphElement(offset).getAttributes()));
		}
		assertEquals("Serif", StyleConstants.getFontFamily(at(pane, 19)));
		assertEquals(20, StyleConstants.getFontSize(at(pane, 21)));
		assertEquals(12, StyleConstants.getFontSize(at(pane, 22)));
		assertEquals(media.getFile().getAbsolutePath(), StyleConstants.getIcon(at(pane, 22)).toString());
		assertNull(StyleConstants.getIcon(at(pane, 23)));
		// a tag left open is closed at the end
		assertFalse(StyleConstants.isUnderline(at(pane, 22)));
		assertTrue(StyleConstants.isUnderline(at(pane, 23)) && StyleConstants.isUnderline(at(pane, 25)));
		// a tag right after a code the editor does not write is still a tag
		assertEquals("[x]q", new BBCodeParser().parse("[x][b]q[/b]"));
	}
}
