// Stand-in for the application server's module base (AppServer.business_logic.ModuleApplication):
// a module the server loads, with the server's Application set in its application field.
package AppServer.business_logic;

import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;

public abstract class ModuleApplication extends PDBasicObject {

	public Application application;

	public abstract String getVersionString();

	public abstract String getModuleAppString();

	public abstract String[] getModuleFunctions();

	public abstract boolean dataAvailable(Session session, String moduleFunction);
}
