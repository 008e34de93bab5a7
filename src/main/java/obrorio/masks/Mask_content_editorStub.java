/*
 * Common base for the content editor mask: it names the mask, gets its file manager from the
 * session, and answers a value update without inserting anything.
 */
package obrorio.masks;

import AppServer.basic.FileManager;
import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskEquivalent;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public abstract class Mask_content_editorStub extends PDMaskEquivalent  {
	public Mask_content_editorStub(Session session, String instance) throws PDAppServerException {
		// Reads the FileManager from the session parameter "fileManager"; a value of any other
		// type fails the cast.
		super(instance,(FileManager)session.getParam("fileManager"));
	}

	@SuppressWarnings("unchecked")
	public abstract void show(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;

	public String getMaskName() {
		return "content_editor";
	}
	
	@SuppressWarnings("unchecked")
	public void valueupdate(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException {
		xmlContainer.setDrawMode("valueupdate");
	}
}
