// Stand-in for the application server's host control interface (AppServer.interface_logic.InternalGUIComponentInterface):
// a control of the host (e.g. its print button) a mask may change.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

public interface InternalGUIComponentInterface {

	@SuppressWarnings("rawtypes")
	public void setVisibleState(String visibleState, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;
}
