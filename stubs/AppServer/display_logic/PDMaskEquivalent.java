// Stand-in for the application server's server-side mask (AppServer.display_logic.PDMaskEquivalent):
// its instance name, its layout "masks/<mask name>.xml" read through the FileManager, its
// controls, and the datasources named by system properties:
//   <name>.datasourcetype  "localdb" (the only type there is)
//   <name>.objectname      "LOCALDB:<path of the .config/.data pair without extension>",
//                          Windows separators read as this machine's
//   <name>.neededfields    "A;B;C", the fields of getBlockDataByIndex(start, count)
package AppServer.display_logic;

import AppServer.basic.FileManager;
import AppServer.basic.PDAppServerControlObject;
import AppServer.basic.PDAppServerException;
import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerRecord;
import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;

import java.util.Hashtable;

public abstract class PDMaskEquivalent {

	String instance;
	FileManager fileManager;
	Hashtable<String, PDAppServerControlObject> businessComponents = new Hashtable<String, PDAppServerControlObject>();

	public PDMaskEquivalent(String instance, FileManager fileManager) {
		this.instance = instance;
		this.fileManager = fileManager;
	}

	public String getInstance() {
		return instance;
	}

	public abstract String getMaskName();

	@SuppressWarnings("rawtypes")
	public abstract void show(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;

	public String getMaskLayout() throws PDAppServerException {
		return fileManager.getTextFile("masks/" + getMaskName() + ".xml");
	}

	public void registerBusinessComponent(String name, PDAppServerControlObject control) {
		businessComponents.put(name, control);
	}

	public static PDAppServerList getListDatasource(Session session, String name) throws PDAppServerException {
		return new PDAppServerList(getLocalDBPath(name),
				PDBasicObject.getStringArray(System.getProperty(name + ".neededfields", ""), ";"));
	}

	public static PDAppServerRecord getRecordDatasource(Session session, String name) throws PDAppServerException {
		return new PDAppServerRecord(getLocalDBPath(name));
	}

	static String getLocalDBPath(String name) throws PDAppServerException {
		if (!"localdb".equals(System.getProperty(name + ".datasourcetype")))
			throw new PDAppServerException("Datasource " + name + " has no known type: " + System.getProperty(name + ".datasourcetype"));
		String objectName = System.getProperty(name + ".objectname");
		return objectName.substring(objectName.indexOf(':') + 1).replace('\\', '/');
	}
}
