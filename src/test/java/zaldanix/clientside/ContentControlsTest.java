/*
 * Feeds the two thin-client content controls a layout element and VALUE blocks in the server's
 * format, then checks what they show and what they print. zip always writes doc_7.zip in the temp
 * folder, so a test moves the first archive away before making a second. value puts the block for
 * mask instance m1 after a decoy block for another instance. The html test routes printing to
 * RecordingPrintService, and the editor test overrides print. Each test also builds a second
 * control whose initial values already ask for a print.
 */
package zaldanix.clientside;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.jniwrapper.win32.ie.Browser;

import content_editor.content.ContentHandler;
import content_editor.content.dataHolder.Document;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import pdthinclient.displayplugin.MaskObject;

/** The thin-client controls fed with a mask layout and VALUE blocks as the server-side controls write them. */
class ContentControlsTest {

	@TempDir
	Path dir;

	/**
	 * Parses the text into a DOM and returns its root element, the form addChild and updateValue
	 * take.
	 */
	static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/**
	 * Writes a one-topic content archive with the given title and topic content and returns its
	 * path.
	 */
	String zip(String title, String content) throws Exception {
		Document doc = new Document();
		doc.getTopic().addMeta("title", title);
		doc.getTopic().setTopicContent(content);
		File file = dir.resolve("doc_7.zip").toFile();
		ContentHandler.createZipFileFromDocument(file, doc);
		return file.getPath();
	}

	/**
	 * The first block belongs to instance other and points at /nowhere.zip. The tests pass only if
	 * the control takes the block for its own instance m1.
	 */
	static String value(String inner) {
		return "<VALUES><VALUE mask_instance=\"other\" control=\"editor\"><ZIP_PATH value=\"/nowhere.zip\"/></VALUE>"
				+ "<VALUE mask_instance=\"m1\" control=\"editor\">" + inner + "</VALUE></VALUES>";
	}

	/**
	 * Depth-first search of a component tree for the first component of the given type, or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	void htmlControlShowsPageOfArchiveAndPrintsItOnPrintPage() throws Exception {
		// Moving the first archive to doc_8.zip frees the name doc_7.zip for the next archive.
		Path brakes = Files.move(Path.of(zip("Brakes", "<p>Check the pads</p>")), dir.resolve("doc_8.zip"));
		// The title contains <, &, > and quotes, to check how they are escaped in the written
		// page.
		String zipPath = zip("Oil <&> \"x\"", "<p>Change the oil filter</p>");
		MaskObject mask = new MaskObject(null, "m1");
		ContentHTMLControl control = new ContentHTMLControl();
		control.parent = mask;
		control.instanceName = "editor";
		Element layout = xml("<CONTROL name=\"editor\" class=\"zaldanix.clientside.ContentHTMLControl\"><PROPERTIES>"
				+ "<POSITION left=\"5\" top=\"6\"/><SIZE width=\"300\" height=\"200\"/></PROPERTIES></CONTROL>");
		control.addChild(layout,
				xml(value("<VISIBLE_STATUS status=\"enabled\"/><ZIP_PATH value=\"" + zipPath + "\"/>")));

		// The browser is the panel's first component, placed from POSITION and SIZE at left 5, top
		// 6, 300 by 200.
		Browser browser = (Browser) mask.panel.getComponent(0);
		assertEquals(new java.awt.Rectangle(5, 6, 300, 200), browser.getBounds());
		browser.waitReady(10000L);
		JEditorPane pane = find(browser, JEditorPane.class);
		// The browser shows a page file the control wrote: the escaped title, the bundled main.css
		// inlined, and the topic content as the body.
		URL page = pane.getPage();
		String html = Files.readString(Path.of(page.toURI()));
		String css;
		try (InputStream in = ContentHTMLControl.class.getResourceAsStream("/zaldanix/content/main.css")) {
			css = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(html.contains("<title>Oil &lt;&amp;&gt; &quot;x&quot;</title>"), html);
		assertTrue(html.contains(css) && html.endsWith("<body><p>Change the oil filter</p></body></html>"), html);
		assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Change the oil filter"));

		MaskObject printMask = new MaskObject(null, "m1");
		List<String> printedPages = new ArrayList<>();
		// At each print, records the text of the html pane shown in printMask's panel at that
		// moment. That panel is still empty at the first print, so entry 0 is empty.
		List<Doc> printed = new ArrayList<>() {
			public boolean add(Doc doc) {
				JEditorPane shown = find(printMask.panel, JEditorPane.class);
				printedPages.add(shown == null ? "" : shown.getText());
				return super.add(doc);
			}
		};
		// Registering the service lets the print lookup find it, so prints land in printed instead
		// of on a printer.
		PrintServiceLookup.registerService(new RecordingPrintService(printed));
		// With showPrinterDialog false, one Doc is printed whose data is Pageable. Rendering page
		// 0 into a 600 by 800 image checks that the page draws.
		control.updateValue(xml(value("<PRINT_PAGE showPrinterDialog=\"false\" header=\"Oil\" footer=\"1\" />")));
		assertEquals(1, printed.size());
		Pageable pages = (Pageable) printed.get(0).getPrintData();
		Graphics g = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics();
		assertEquals(Printable.PAGE_EXISTS, pages.getPrintable(0).print(g, pages.getPageFormat(0), 0));

		// a new zip path through updateValue is shown
		control.updateValue(xml(value("<ZIP_PATH value=\"" + brakes + "\"/>")));
		// Waits for the new page to load before its text is read.
		browser.waitReady(10000L);
		assertTrue(pane.getText().contains("Check the pads"), pane.getText());

		// a print in the initial values prints the page written for them
		ContentHTMLControl printing = new ContentHTMLControl();
		printing.parent = printMask;
		printing.instanceName = "editor";
		// This control shows the page during addChild before printing it, so the recorder sees its
		// pane with the oil text.
		printing.addChild(layout, xml(value("<ZIP_PATH value=\"" + zipPath + "\"/><PRINT_PAGE showPrinterDialog=\"false\" header=\"\" footer=\"\" />")));
		assertEquals(2, printed.size());
		assertTrue(printedPages.get(1).contains("Change the oil filter"), printedPages.get(1));
	}

	@Test
	void editorControlShowsArchiveReadOnlyAtItsPropertiesAndPrintsOnPrintYes() throws Exception {
		// BBCodeEditor calls setDragEnabled(true), which throws HeadlessException without a display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "BBCodeEditor needs a display");
		// The topic content is BBCode. The editor shows it as plain text with Filter in bold.
		String zipPath = zip("Oil", "[b]Filter[/b] change");
		MaskObject mask = new MaskObject(null, "m1");
		List<Document> printed = new ArrayList<>();
		// Overriding print records the document instead of printing it.
		ContentEditorControl control = new ContentEditorControl() {
			public void print(Document doc) {
				printed.add(doc);
			}
		};
		control.parent = mask;
		control.instanceName = "editor";
		// The editor takes its bounds from WIDTH, HEIGHT, START_X and START_Y. PRINT no leaves
		// printed empty.
		control.addChild(xml("<CONTROL name=\"editor\" class=\"zaldanix.clientside.ContentEditorControl\"><PROPERTIES>"
				+ "<WIDTH value=\"600\"/><HEIGHT value=\"300\"/><START_X value=\"4\"/><START_Y value=\"8\"/></PROPERTIES></CONTROL>"),
				xml(value("<VISIBLE_STATUS status=\"enabled\"/><ZIP_PATH value=\"" + zipPath + "\"/><EDITABLE value=\"no\"/><PRINT value=\"no\"/>")));

		assertSame(control.contentEditor, mask.panel.getComponent(0));
		assertEquals(new java.awt.Rectangle(4, 8, 600, 300), control.contentEditor.getBounds());
		JTextPane pane = (JTextPane) control.contentEditor.getPrintableComponent();
		StyledDocument text = pane.getStyledDocument();
		assertEquals("Filter change", text.getText(0, text.getLength()).trim());
		assertTrue(StyleConstants.isBold(text.getCharacterElement(text.getText(0, text.getLength()).indexOf("Filter")).getAttributes()));
		assertFalse(pane.isEditable());
		assertTrue(printed.isEmpty());

		// The same values with PRINT yes print the shown document once, still holding its BBCode
		// source.
		control.updateValue(xml(value("<VISIBLE_STATUS status=\"enabled\"/><ZIP_PATH value=\"" + zipPath + "\"/><EDITABLE value=\"no\"/><PRINT value=\"yes\"/>")));
		assertEquals(1, printed.size());
		assertTrue(printed.get(0).getTopic().getTopicContent().contains("[b]Filter[/b]"));

		// a new zip path through updateValue is shown, still read-only
		Path brakes = Files.move(Path.of(zip("Brakes", "Check the pads")), dir.resolve("doc_8.zip"));
		control.updateValue(xml(value("<ZIP_PATH value=\"" + brakes + "\"/>")));
		pane = (JTextPane) control.contentEditor.getPrintableComponent();
		assertEquals("Check the pads", pane.getText().trim());
		assertFalse(pane.isEditable());

		// a print in the initial values runs on the document once it is shown
		ContentEditorControl printing = new ContentEditorControl() {
			public void print(Document doc) {
				printed.add(doc);
			}
		};
		printing.parent = mask;
		printing.instanceName = "editor";
		// Empty PROPERTIES are accepted, and the print in the initial values runs on the newly
		// shown brakes document.
		printing.addChild(xml("<CONTROL name=\"editor\"><PROPERTIES/></CONTROL>"), xml(value("<ZIP_PATH value=\"" + brakes + "\"/><PRINT value=\"yes\"/>")));
		assertEquals(2, printed.size());
		assertEquals("Check the pads", printed.get(1).getTopic().getTopicContent());
	}

	/** A printer that records the documents sent to it instead of printing them. */
	static class RecordingPrintService implements PrintService {
		/**
		 * The list shared with the test, which reads what was printed.
		 */
		final List<Doc> printed;

		RecordingPrintService(List<Doc> printed) {
			this.printed = printed;
		}

		/**
		 * Each job adds the Doc it receives to the shared list and ignores attributes and
		 * listeners.
		 */
		public DocPrintJob createPrintJob() {
			PrintService service = this;
			return new DocPrintJob() {
				public PrintService getPrintService() { return service; }
				public PrintJobAttributeSet getAttributes() { return null; }
				public void addPrintJobListener(PrintJobListener l) {}
				public void removePrintJobListener(PrintJobListener l) {}
				public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {}
				public void removePrintJobAttributeListener(PrintJobAttributeListener l) {}
				public void print(Doc doc, PrintRequestAttributeSet a) { printed.add(doc); }
			};
		}

		public String getName() { return "recording"; }
		public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {}
		public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {}
		public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
		/**
		 * Only service-formatted flavors are offered, the kind a Pageable or Printable is sent as;
		 * isDocFlavorSupported accepts any of them.
		 */
		public DocFlavor[] getSupportedDocFlavors() { return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE}; }
		public boolean isDocFlavorSupported(DocFlavor flavor) { return flavor instanceof DocFlavor.SERVICE_FORMATTED; }
		public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
		public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
		public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a) { return null; }
		public boolean isAttributeValueSupported(Attribute attr, DocFlavor f, AttributeSet a) { return false; }
		public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) { return null; }
		public ServiceUIFactory getServiceUIFactory() { return null; }
	}
}
