/*
 * Checks the two content masks end to end. Each mask is created by class name through
 * PDMaskInformation, given an archive path, then shown, printed and handed a print button, and the
 * XML it writes is compared as text. JUnit creates a new test instance per test method, so the
 * fields give each test its own session, container and recorded button states.
 */
package obrorio.masks;

import static org.junit.jupiter.api.Assertions.*;

import AppServer.basic.FileManager;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalGUIComponentInterface;
import AppServer.interface_logic.InternalPrintFunctionInterface;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Job 19: the content masks write their control's VALUE block and layout, print, and set the host's print button. */
class ContentMasksTest {

	Session session = new Session();
	Hashtable params = new Hashtable();
	XMLDisplayPluginContainer xml = new XMLDisplayPluginContainer();
	Vector<String> buttonStates = new Vector<String>();
	/**
	 * Records each state the mask sets on the button, such as enabled or hidden.
	 */
	InternalGUIComponentInterface printButton = (state, s, p, x) -> buttonStates.add(state);

	PDMaskEquivalent create(String className) throws Exception {
		// Set before the mask is created, because the mask reads its layout through the session's
		// file manager.
		session.addParam("fileManager", new FileManager());
		PDMaskEquivalent mask = new PDMaskInformation(new Application(), className, "Oil", 700, 400).getMaskInstance("m1", session, params, xml);
		// Both masks get the same archive path, which show then writes as ZIP_PATH.
		if (mask instanceof Mask_content_editorImpl)
			((Mask_content_editorImpl)mask).setContentURL("/data/doc_7.zip", session, params, xml);
		else
			((Mask_content_htmlImpl)mask).setContentURL("/data/doc_7.zip", session, params, xml);
		return mask;
	}

	@Test
	void editorMask() throws Exception {
		PDMaskEquivalent mask = create("obrorio.masks.Mask_content_editorImpl");
		mask.show(session, params, xml);
		assertEquals("<VALUE mask_instance=\"m1\" control=\"editor\"><VISIBLE_STATUS status=\"enabled\" /><ZIP_PATH value=\"/data/doc_7.zip\"/>"
				+ "<EDITABLE value=\"no\"/><PRINT value=\"no\"/></VALUE>", xml.getValues().get(0));
		assertTrue(xml.getMasks().get(0).startsWith("<MASK name=\"content_editor\"><CONTROL name=\"editor\" class=\"zaldanix.clientside.ContentEditorControl\">"));

		((InternalPrintFunctionInterface)mask).print(session, params, xml);
		// Printing adds a second VALUE block with PRINT yes and switches the container to
		// valueupdate drawing.
		assertTrue(xml.getValues().get(1).contains("<ZIP_PATH value=\"/data/doc_7.zip\"/><EDITABLE value=\"no\"/><PRINT value=\"yes\"/>"));
		assertEquals("valueupdate", xml.getDrawMode());

		((InternalPrintFunctionInterface)mask).setPrintButtonInterface(printButton, session, params, xml);
		// The editor mask enables the print button.
		assertEquals("[enabled]", buttonStates.toString());
	}

	@Test
	void htmlMask() throws Exception {
		PDMaskEquivalent mask = create("obrorio.masks.Mask_content_htmlImpl");
		mask.show(session, params, xml);
		assertEquals("<VALUE mask_instance=\"m1\" control=\"editor\"><VISIBLE_STATUS status=\"enabled\" /><ZIP_PATH value=\"/data/doc_7.zip\"/></VALUE>",
				xml.getValues().get(0));
		assertTrue(xml.getMasks().get(0).startsWith("<MASK name=\"content_html\"><CONTROL name=\"editor\" class=\"zaldanix.clientside.ContentHTMLControl\">"));

		((InternalPrintFunctionInterface)mask).print(session, params, xml);
		// The html mask prints through a PRINT_PAGE element that asks for the printer dialog, with
		// empty header and footer, instead of a PRINT flag.
		assertEquals("<VALUE mask_instance=\"m1\" control=\"editor\"><VISIBLE_STATUS status=\"enabled\" />"
				+ "<PRINT_PAGE showPrinterDialog=\"true\" header=\"\" footer=\"\" /></VALUE>", xml.getValues().get(1));
		assertEquals("valueupdate", xml.getDrawMode());

		((InternalPrintFunctionInterface)mask).setPrintButtonInterface(printButton, session, params, xml);
		// The html mask hides the print button.
		assertEquals("[hidden]", buttonStates.toString());
	}
}
