/*
 * Server-side mask that shows zipped content as HTML through one control made in the constructor
 * and kept for the mask's life. setContentURL only stores the path, which the control receives at
 * the next show. Print asks the control to print and sends a value update, and the print button is
 * always hidden.
 */
package obrorio.masks;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalGUIComponentInterface;
import AppServer.interface_logic.InternalPrintFunctionInterface;

import java.util.Hashtable;

import zaldanix.serverside.ContentHTMLControl;
import zaldanix.serverside.ContentHTMLControlInfo;

public class Mask_content_htmlImpl extends Mask_content_htmlStub implements InternalPrintFunctionInterface {

	ContentHTMLControl contentHTMLControl;

	String url = "";

	public Mask_content_htmlImpl(Session session, String instance) throws PDAppServerException {
		super(session, instance);
		// Built once here, so show and print always find a control, even before the first show.
		contentHTMLControl = new ContentHTMLControl(new ContentHTMLControlInfo(this, "editor", session.realSessionID));
	}

	@SuppressWarnings("unchecked")
	public void show(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		// Passes the latest stored URL on every show, so a changed URL takes effect at the next
		// show.
		contentHTMLControl.setZipPath(url);
		xmlContainer.insertValue(contentHTMLControl.show(params));
		xmlContainer.insertMask(getMaskLayout());
	}

	@SuppressWarnings("unchecked")
	public void setContentURL(String url, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public void print(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		contentHTMLControl.printPage(true, "", "");

		xmlContainer.insertValue(contentHTMLControl.show(params));
		xmlContainer.setDrawMode("valueupdate");
	}

	@SuppressWarnings("unchecked")
	public void setPrintButtonInterface(InternalGUIComponentInterface guiComponentInterface, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		guiComponentInterface.setVisibleState("hidden", session, params, xmlContainer);
	}
}
