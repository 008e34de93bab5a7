// Stand-in for the application server's variation (AppServer.interface_logic.Variation): a named
// choice the host offers, with its data and the mask that shows it.
package AppServer.interface_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskInformation;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.util.Arrays;
import java.util.Hashtable;

public abstract class Variation {

	public String name;
	public Object data;
	public boolean preselectable = true;

	public Variation(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	@SuppressWarnings("rawtypes")
	public abstract PDMaskInformation getDataMask(Session session, Hashtable params, XMLDisplayPluginContainer xmlContainer)
		throws PDAppServerException;

	// Sorts by name; gives the same array.
	public static Variation[] sortVariations(Variation[] variations) {
		Arrays.sort(variations, (a, b) -> a.name.compareTo(b.name));
		return variations;
	}
}
