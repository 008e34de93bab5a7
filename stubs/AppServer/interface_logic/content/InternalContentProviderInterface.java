// Stand-in for the application server's content provider interface (AppServer.interface_logic.content.InternalContentProviderInterface):
// what the host calls on a module that provides the content of an anchor.
package AppServer.interface_logic.content;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.Variation;

import java.util.Hashtable;

@SuppressWarnings("rawtypes")
public interface InternalContentProviderInterface {

	public ContentDataHolder[] getContentData(Application.DOCUMENT document, int anchorID, String requestingModule,
			ContentAnchorFilter[] anchorFilters, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;

	public void setContentUserDisplayStatus(ContentDataHolder contentData, int displayCount, Session activeSession,
			Hashtable params, XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public Application.FUNCTION_DOCUMENT[] getContentDocuments(Application.DOCUMENT document, int anchorID,
			String requestingModule, ContentAnchorFilter[] anchorFilters, Session session, Hashtable params,
			XMLDisplayPluginContainer xmlContainer) throws PDAppServerException;

	public Variation[] getContentVariations(Application.DOCUMENT document, int anchorID, String requestingModule,
			ContentAnchorFilter[] anchorFilters, Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;
}
