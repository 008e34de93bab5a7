package content_editor.content.editors;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import content_editor.content.DocumentHandlerInterface;
import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Document;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BBCodeEditorTest {

	/** Records what the editor hands to its handler. */
	static class Handler implements DocumentHandlerInterface {
		boolean flags = true;
		File media;
		Document toLoad, saved, printed;
		public Document loadFrom() { return toLoad; }
		public File loadMedia() { return media; }
		public boolean saveTo(Document doc) { saved = doc; return true; }
		public boolean isLoadEnabled(boolean editable) { return flags; }
		public boolean isSaveEnabled() { return flags; }
		public boolean isFontSizeMenuEnabled() { return flags; }
		public boolean isFontsMenuEnabled() { return flags; }
		public boolean isPrintEnabled(boolean editable) { return flags; }
		public void print(Document doc) { printed = doc; }
	}

	@TempDir
	File tmp;

	/**
	 * BBCodeEditor.setupEditor calls setDragEnabled(true), which throws HeadlessException in a
	 * headless JVM: these tests need a display (java.awt.headless=false, e.g. under xvfb-run).
	 */
	@BeforeAll
	static void needsDisplay() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "BBCodeEditor needs a display");
	}

	static Document doc(String content) {
		Document d = new Document();
		d.getTopic().setTopicContent(content);
		d.getTopic().addMeta("title", "T");
		return d;
	}

	static BBCodeEditor editor(Handler h, boolean editable, String content) {
		BBCodeEditor e = new BBCodeEditor(h, editable);
		e.setDirty(false);
		e.setDocument(doc(content));
		focusPane(e);
		return e;
	}

	/** The styled actions work on the last focused text component; there is no focus headless. */
	static JTextPane focusPane(BBCodeEditor e) {
		JTextPane pane = (JTextPane) e.getPrintableComponent();
		for (FocusListener l : pane.getFocusListeners()) {
			l.focusGained(new FocusEvent(pane, FocusEvent.FOCUS_GAINED));
		}
		return pane;
	}

	static List<Component> all(Container c, Predicate<Component> p) {
		List<Component> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (p.test(child)) found.add(child);
			if (child instanceof Container) found.addAll(all((Container) child, p));
		}
		return found;
	}

	static AbstractButton button(Container c, String text) {
		List<Component> b = all(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
		return b.isEmpty() ? null : (AbstractButton) b.get(0);
	}

	static <T> T first(Container c, Class<T> type) {
		return type.cast(all(c, type::isInstance).get(0));
	}

	/** Runs r and closes the message dialog it shows; returns the dialog's title. */
	static String dialogTitle(Runnable r) {
		String[] title = {null};
		Timer closer = new Timer(50, ev -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					title[0] = ((JDialog) w).getTitle();
					w.dispose();
				}
			}
		});
		closer.start();
		r.run();
		closer.stop();
		return title[0];
	}

	static AttributeSet at(JTextPane pane, int offset) {
		return pane.getStyledDocument().getCharacterElement(offset).getAttributes();
	}

	static long count(BBCodeEditor e, String action) {
		return e.getChangeLog().stream().filter(x -> ((ChangeLogEntry) x).getAction().equals(action)).count();
	}

	@Test
	void job5ReadOnlyViewShowsPlainTextWithStyles() {
		BBCodeEditor e = editor(new Handler(), false, "[b]bold[/b] [i][size=\"20\"]big[/size][/i] a&#91;b&#93; [u]end");
		JTextPane pane = (JTextPane) e.getPrintableComponent();
		assertEquals("bold big a[b] end", pane.getText());
		assertTrue(StyleConstants.isBold(at(pane, 0)) && StyleConstants.isBold(at(pane, 3)));
		assertFalse(StyleConstants.isBold(at(pane, 4)));
		assertTrue(StyleConstants.isItalic(at(pane, 5)) && StyleConstants.isItalic(at(pane, 7)));
		assertEquals(20, StyleConstants.getFontSize(at(pane, 6)));
		assertFalse(StyleConstants.isItalic(at(pane, 8)));
		assertEquals(12, StyleConstants.getFontSize(at(pane, 10)));
		// the unclosed [u] runs to the end
		assertFalse(StyleConstants.isUnderline(at(pane, 13)));
		assertTrue(StyleConstants.isUnderline(at(pane, 14)) && StyleConstants.isUnderline(at(pane, 16)));
	}

	@Test
	void job6EditingGivesBBCodeAndSourceTabRoundTrip() throws Exception {
		BBCodeEditor e = editor(new Handler(), true, "one two three four");
		JTextPane pane = (JTextPane) e.getPrintableComponent();
		pane.select(0, 3);
		button(e, "B").doClick();
		button(e, "I").doClick();
		pane.select(4, 7);
		button(e, "U").doClick();
		button(e, "S").doClick();
		pane.select(8, 13);
		((JComboBox<?>) all(e, x -> x instanceof JComboBox && ((JComboBox<?>) x).getItemCount() == 10).get(0)).setSelectedItem("20");
		pane.select(14, 18);
		JComboBox<?> fonts = (JComboBox<?>) all(e, x -> x instanceof JComboBox && ((JComboBox<?>) x).getItemCount() != 10).get(0);
		fonts.setSelectedIndex(fonts.getItemCount() - 1);
		String family = ((java.awt.Font) fonts.getSelectedItem()).getFamily();
		pane.select(0, 0);
		button(e, "Center").doClick();
		pane.getStyledDocument().insertString(18, "!", null);
		first(e, JTextField.class).setText("New title");

		Document d = e.getDocument();
		String bb = d.getTopic().getTopicContent();
		// runs without a family attribute carry the pane default, Monospaced
		assertTrue(bb.startsWith("[b][i][center][font=\"Monospaced\"]one[/font][/center][/i][/b]"), bb);
		assertTrue(bb.contains("[u][s][center][font=\"Monospaced\"]two[/font][/center][/s][/u]"), bb);
		assertTrue(bb.contains("[size=\"20\"]three[/size]"), bb);
		assertTrue(bb.contains("[center][font=\"" + family + "\"]four[/font][/center]"), bb);
		assertEquals("New title", d.getTopic().getMeta("title"));
		e.getDocument();
		assertEquals(1, count(e, "CHANGED_TOPIC"));

		// setDocument of that BBCode shows the same styles at the same places
		BBCodeEditor view = editor(new Handler(), false, bb);
		JTextPane v = (JTextPane) view.getPrintableComponent();
		assertTrue(v.getText().startsWith("one two three four!"));
		assertTrue(StyleConstants.isBold(at(v, 2)) && StyleConstants.isStrikeThrough(at(v, 5)));
		assertEquals(20, StyleConstants.getFontSize(at(v, 9)));
		assertEquals(family, StyleConstants.getFontFamily(at(v, 15)));
		assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(v.getStyledDocument().getParagraphElement(0).getAttributes()));

		JTabbedPane tabs = first(e, JTabbedPane.class);
		tabs.setSelectedIndex(1);
		JTextPane source = (JTextPane) tabs.getComponentAt(1);
		assertEquals(bb, source.getText());
		source.setText("[i]edited[/i]");
		tabs.setSelectedIndex(0);
		pane = (JTextPane) e.getPrintableComponent();
		assertEquals("edited", pane.getText());
		assertTrue(StyleConstants.isItalic(at(pane, 0)));

		// an unchanged document comes back as it was given, also after a Source-tab round trip
		String given = "Plain start.\nSecond line here.\nThird [b]paragraph[/b].";
		BBCodeEditor same = editor(new Handler(), true, given);
		assertEquals(given, same.getDocument().getTopic().getTopicContent());
		assertEquals(0, count(same, "CHANGED_TOPIC"));
		tabs = first(same, JTabbedPane.class);
		tabs.setSelectedIndex(1);
		tabs.setSelectedIndex(0);
		assertEquals(given, same.getDocument().getTopic().getTopicContent());
		assertEquals(0, count(same, "CHANGED_TOPIC"));
		// a change of style alone is a changed topic too
		focusPane(same).select(0, 5);
		button(same, "B").doClick();
		same.getDocument();
		assertEquals(1, count(same, "CHANGED_TOPIC"));
	}

	@Test
	void job7MediaAddInsertRemove() throws Exception {
		Handler h = new Handler();
		BBCodeEditor e = editor(h, true, "ab");
		File pic = new File(tmp, "pic.png");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", pic);
		h.media = pic;
		button(e, " + ").doClick();
		assertEquals(1, e.getDocument().getMedia().length);
		assertEquals(1, count(e, "ADDED_FILE"));

		// a duplicate name, or one with a space or an apostrophe, is refused with a message
		String[][] refusals = {{"pic.png", "Duplicate entry"}, {"a b.png", "Filename not allowed"}, {"it's.png", "Filename not allowed"}};
		for (String[] r : refusals) {
			h.media = new File(tmp, r[0]);
			assertEquals(r[1], dialogTitle(e::addMedia));
			assertEquals(1, e.getDocument().getMedia().length);
		}

		JTree tree = first(e, JTree.class);
		tree.setSelectionRow(1);
		JTextPane pane = (JTextPane) e.getPrintableComponent();
		pane.setCaretPosition(1);
		button(e, "Insert Media").doClick();
		String bb = e.getDocument().getTopic().getTopicContent();
		assertTrue(bb.startsWith("a[img=\"pic.png\"] [/img]b"), bb);
		e.setDocument(e.getDocument());
		pane = (JTextPane) e.getPrintableComponent();
		assertEquals(pic.getAbsolutePath(), StyleConstants.getIcon(at(pane, 1)).toString());
		assertNull(StyleConstants.getIcon(at(pane, 2)));

		tree = first(e, JTree.class);
		tree.setSelectionRow(1);
		button(e, " - ").doClick();
		assertEquals(0, e.getDocument().getMedia().length);
		assertEquals(1, count(e, "REMOVED_FILE"));
	}

	@Test
	void job8HtmlTopicShowsAsPreview() throws Exception {
		Document d = doc("<p>Hello html</p>");
		d.getTopic().addMeta("doctype", "html");
		BBCodeEditor e = new BBCodeEditor(new Handler());
		e.setDocument(d);
		JTextPane pane = (JTextPane) e.getPrintableComponent();
		assertTrue(pane.getEditorKit() instanceof HTMLEditorKit);
		String text = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertTrue(text.contains("This is just a preview!") && text.contains("Hello html"), text);
		// in edit mode too the html stays as given, not the BBCode of the preview
		e = editor(new Handler(), true, "");
		e.setDocument(d);
		assertEquals("<p>Hello html</p>", e.getDocument().getTopic().getTopicContent());
		assertEquals(0, count(e, "CHANGED_TOPIC"));
	}

	@Test
	void job9SaveLoadPrintThroughHandler() throws Exception {
		Handler off = new Handler();
		off.flags = false;
		BBCodeEditor e = editor(off, true, "x");
		assertNull(button(e, "Save"));
		assertNull(button(e, "Load"));
		assertNull(button(e, "Print"));

		Handler h = new Handler();
		e = editor(h, true, "x");
		((JTextPane) e.getPrintableComponent()).getStyledDocument().insertString(1, "yz", null);
		button(e, "Save").doClick();
		assertTrue(h.saved.getTopic().getTopicContent().startsWith("xyz"));
		assertEquals(0, e.getChangeLog().size());

		h.toLoad = doc("[b]loaded[/b]");
		button(e, "Load").doClick();
		assertTrue(((JTextPane) e.getPrintableComponent()).getText().startsWith("loaded"));

		button(e, "Print").doClick();
		assertSame(h.toLoad, h.printed);

		// an edit saved before setDirty(false) started the change log
		h = new Handler();
		e = new BBCodeEditor(h, true);
		e.setDocument(doc("x"));
		((JTextPane) e.getPrintableComponent()).getStyledDocument().insertString(1, "y", null);
		button(e, "Save").doClick();
		assertTrue(h.saved.getTopic().getTopicContent().startsWith("xy"));
	}
}
