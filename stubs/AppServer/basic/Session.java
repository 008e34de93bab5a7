// Stand-in for the application server's session (AppServer.basic.Session): language, session id
// and named parameters (the masks take the FileManager from the parameter "fileManager").
package AppServer.basic;

import java.util.Hashtable;

public class Session {

	public int languageID;
	public int realSessionID;

	Hashtable<String, Object> params = new Hashtable<String, Object>();

	public Object getParam(String name) {
		return params.get(name);
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}
}
