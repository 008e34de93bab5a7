// Stand-in for the application server's grouping variation (AppServer.business_logic.ModuleApplicationVariation):
// a named node whose data are its child variations; it has no mask of its own.
package AppServer.business_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;
import AppServer.interface_logic.Variation;

import java.util.Hashtable;

public class ModuleApplicationVariation extends Variation {

	public ModuleApplicationVariation(Variation[] variations, String name) {
		super(name, variations);
	}

	@SuppressWarnings("rawtypes")
	public PDMaskInformation getDataMask(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException {
		return null;
	}
}
