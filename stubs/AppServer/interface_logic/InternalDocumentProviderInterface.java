// Stand-in for the application server's document provider interface (AppServer.interface_logic.InternalDocumentProviderInterface):
// what the host calls on a module that provides documents.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public interface InternalDocumentProviderInterface {

	public int getDocumentProviderIdentifier();

	public PDMaskInformation getContentMaskInformation(Application.DOCUMENT document, Session session, Hashtable params,
			XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public PDMaskInformation getDetailMaskInformation(Application.DOCUMENT document, Session session, Hashtable params,
			XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public boolean areDocumentsEqual(Application.DOCUMENT doc1, Application.DOCUMENT doc2);
}
