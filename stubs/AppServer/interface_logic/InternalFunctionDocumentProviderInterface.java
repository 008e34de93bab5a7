// Stand-in for the application server's function document interface (AppServer.interface_logic.InternalFunctionDocumentProviderInterface):
// what the host calls on a module that provides function documents.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public interface InternalFunctionDocumentProviderInterface {

	public int getFunctionDocumentLevel(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;

	public Application.FUNCTION_DOCUMENT[] getFunctionDocuments(Application.DOCUMENT[] dataDocuments, Session session,
			Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public PDMaskInformation getFunctionMaskInformation(Application.DOCUMENT document, Application.DOCUMENT[] documents,
			Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;
}
