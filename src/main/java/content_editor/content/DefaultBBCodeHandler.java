package content_editor.content;

import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Second pass of BBCodeEditor.setDocument: the pane already holds the plain text of the topic, and
 * each tag pair is applied as a style over the text it encloses. handleTag returns the tag's own
 * source text, so the parser's output equals the topic content and every token position (also
 * those of tags closed at the very end) is a content position. A content position minus the
 * length of the tags handled before it is the offset in the pane's plain text.
 */
public class DefaultBBCodeHandler extends EmptyBBCodeHandler {

	private JTextPane pane;

	private Document document;

	/**
	 * Total length of the tags handled so far.
	 */
	private int removedLength = 0;

	/**
	 * Open tokens and, at the same index, their start offset (Integer) in the plain text.
	 */
	private Vector openTokens = new Vector();

	private Vector openStarts = new Vector();

	public DefaultBBCodeHandler(JTextPane pane, Document document) {
		this.pane = pane;
		this.document = document;
	}

	public String handleTag(BBCodeToken code) {
		String tagText = this.document.getTopic().getTopicContent().substring(code.getTagStartPosition(), code.getTagEndPosition());
		int plainPos = code.getTagStartPosition() - this.removedLength;
		this.removedLength += tagText.length();
		if (!code.isCloseTag()) {
			this.openTokens.addElement(code);
			this.openStarts.addElement(new Integer(plainPos));
			return tagText;
		}
		// The parser closes the innermost tags first, so the matching open token is the last one
		// with this code.
		for (int i = this.openTokens.size() - 1; i > -1; i--) {
			BBCodeToken open = (BBCodeToken) this.openTokens.elementAt(i);
			if (open.getCode().equals(code.getCode())) {
				int start = ((Integer) this.openStarts.elementAt(i)).intValue();
				this.openTokens.removeElementAt(i);
				this.openStarts.removeElementAt(i);
				this.applyStyle(open, start, plainPos);
				break;
			}
		}
		return tagText;
	}

	private void applyStyle(BBCodeToken open, int start, int end) {
		StyledDocument styledDoc = this.pane.getStyledDocument();
		SimpleAttributeSet sas = new SimpleAttributeSet();
		String code = open.getCode();
		String param = getParam(open);
		if (code.equals("b")) {
			StyleConstants.setBold(sas, true);
		} else if (code.equals("i")) {
			StyleConstants.setItalic(sas, true);
		} else if (code.equals("u")) {
			StyleConstants.setUnderline(sas, true);
		} else if (code.equals("s")) {
			StyleConstants.setStrikeThrough(sas, true);
		} else if (code.equals("center") || code.equals("right")) {
			StyleConstants.setAlignment(sas, code.equals("center") ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_RIGHT);
			styledDoc.setParagraphAttributes(start, end - start, sas, false);
			return;
		} else if (code.equals("font")) {
			StyleConstants.setFontFamily(sas, param);
		} else if (code.equals("size")) {
			StyleConstants.setFontSize(sas, Integer.parseInt(param));
		} else if (code.equals("img")) {
			Media[] media = this.document.getMedia();
			for (int i = 0; i < media.length; i++) {
				if (param.equals(media[i].getMeta("name"))) {
					StyleConstants.setIcon(sas, new ImageIcon(media[i].getFile().getAbsolutePath()));
					break;
				}
			}
		}
		styledDoc.setCharacterAttributes(start, end - start, sas, false);
	}

	/**
	 * The parameter without its quotes: "20" gives 20.
	 */
	private static String getParam(BBCodeToken token) {
		String param = token.getParamValue() == null ? "" : token.getParamValue().trim();
		if (param.length() > 1 && param.startsWith("\"") && param.endsWith("\"")) {
			param = param.substring(1, param.length() - 1);
		}
		return param;
	}
}
