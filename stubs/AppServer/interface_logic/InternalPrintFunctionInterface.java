// Stand-in for the application server's print interface (AppServer.interface_logic.InternalPrintFunctionInterface):
// what the host calls on a mask that can print.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public interface InternalPrintFunctionInterface {

	public void print(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public void setPrintButtonInterface(InternalGUIComponentInterface guiComponentInterface, Session session, Hashtable params,
			XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;
}
