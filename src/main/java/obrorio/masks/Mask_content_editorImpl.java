/*
 * Server-side mask that shows zipped content in an editor control, inserting the control's output
 * ahead of the mask layout. setContentURL only stores the path, which reaches the control at the
 * next show. Each show builds a new control, and print reuses the control from the latest show and
 * asks only for a value update.
 */
package obrorio.masks;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.InternalGUIComponentInterface;
import AppServer.interface_logic.InternalPrintFunctionInterface;

import java.util.Hashtable;

import zaldanix.serverside.ContentEditorControl;
import zaldanix.serverside.ContentEditorControlInfo;

public class Mask_content_editorImpl extends Mask_content_editorStub implements InternalPrintFunctionInterface {

	/**
	 * Rebuilt by every show call, so it is null until the first show.
	 */
	ContentEditorControl contentEditorControl;

	/**
	 * Starts empty; a URL set after show takes effect on the next show.
	 */
	String url = "";

	public Mask_content_editorImpl(Session session, String instance) throws PDAppServerException {
		super(session, instance);
	}

	@SuppressWarnings("unchecked")
	public void show(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		contentEditorControl = new ContentEditorControl(new ContentEditorControlInfo(this, "editor", session.realSessionID));
		contentEditorControl.setZipPath(url);
		contentEditorControl.setEditable(false);
		xmlContainer.insertValue(contentEditorControl.show(params));
		xmlContainer.insertMask(getMaskLayout());
	}

	@SuppressWarnings("unchecked")
	public void setContentURL(String url, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public void print(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		contentEditorControl.printContent(true);

		xmlContainer.insertValue(contentEditorControl.show(params));
		xmlContainer.setDrawMode("valueupdate");
	}

	@SuppressWarnings("unchecked")
	public void setPrintButtonInterface(InternalGUIComponentInterface guiComponentInterface, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException {
		// A null interface is skipped; otherwise the print button is enabled.
		if (guiComponentInterface != null) {
			guiComponentInterface.setVisibleState("enabled", session, params, xmlContainer);
		}
	}
}
