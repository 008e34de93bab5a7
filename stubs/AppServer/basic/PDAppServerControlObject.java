// Stand-in for the application server's server-side control (AppServer.basic.PDAppServerControlObject):
// the state a control sends in its VALUE block, and what the mask calls on it.
package AppServer.basic;

import java.util.Hashtable;

public abstract class PDAppServerControlObject {

	public boolean update = true;
	public String visibleState = "enabled";
	public boolean hasFocus = false;
	public boolean cleared = false;
	public String value = "";

	public abstract String generateValue() throws PDAppServerException;

	public abstract String getInstanceName();

	@SuppressWarnings("rawtypes")
	public abstract String show(Hashtable params) throws PDAppServerException;
}
