// Stand-in for the application server's mask description (AppServer.display_logic.PDMaskInformation):
// the class, title and size of a mask; getMaskInstance creates the mask through its
// (Session, String instance name) constructor.
package AppServer.display_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.util.Hashtable;

public class PDMaskInformation {

	public Application application;
	public String className;
	public String displayName;
	public int width;
	public int height;

	public PDMaskInformation(Application application, String className, String displayName, int width, int height) {
		this.application = application;
		this.className = className;
		this.displayName = displayName;
		this.width = width;
		this.height = height;
	}

	@SuppressWarnings("rawtypes")
	public PDMaskEquivalent getMaskInstance(String instance_name, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException {
		try {
			return (PDMaskEquivalent)Class.forName(className).getConstructor(Session.class, String.class).newInstance(session, instance_name);
		} catch (Exception ex) {
			throw new PDAppServerException("Could not create mask " + className, ex);
		}
	}
}
