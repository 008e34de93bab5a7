// Stand-in for the application server's business logic (AppServer.business_logic.Application):
// documents (a vehicle or a content document) with their provider, properties and system, the
// system's model, and function documents.
package AppServer.business_logic;

import AppServer.basic.Session;

import java.util.Hashtable;
import java.util.Vector;

public class Application {

	public static class PROVIDER {
		public static final int AD_TD_CAR = 1;
		public static final int OBRORIO_DATA = 2;
	}

	public class PROPERTY {
		int type;
		String name;
		String value;

		public PROPERTY(int type, String name, String value) {
			this.type = type;
			this.name = name;
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	// The model of a system: its type (vehicle type) and the properties selected on it (e.g. YEAR).
	public class MODEL {
		int type;
		Hashtable<String, String> selectedProperties = new Hashtable<String, String>();

		public MODEL(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setSelectedProperty(String name, String value) {
			selectedProperties.put(name, value);
		}

		public String getSelectedProperty(String name, String defaultValue) {
			String value = selectedProperties.get(name);
			return (value == null ? defaultValue : value);
		}
	}

	public class SYSTEM {
		int id;
		MODEL model;

		public SYSTEM(int id, MODEL model) {
			this.id = id;
			this.model = model;
		}

		public MODEL getModel() {
			return model;
		}
	}

	// A system with an empty model (type 0, nothing selected).
	public class EMPTY_SYSTEM extends SYSTEM {
		public EMPTY_SYSTEM(int id, Session session) {
			super(id, new MODEL(0));
		}
	}

	public class DOCUMENT {
		String name;
		int id;
		String link;
		int provider;
		SYSTEM system;
		Vector<PROPERTY> properties = new Vector<PROPERTY>();
		String manufacturerName = "";
		String modelName = "";
		Object data;

		public DOCUMENT(String name, int id, String link, int provider, SYSTEM system) {
			this.name = name;
			this.id = id;
			this.link = link;
			this.provider = provider;
			this.system = system;
		}

		public String getName() {
			return name;
		}

		public String getLink() {
			return link;
		}

		public int getProvider() {
			return provider;
		}

		public SYSTEM getSystem() {
			return system;
		}

		public void addProperty(int type, String name, String value) {
			properties.add(new PROPERTY(type, name, value));
		}

		// All properties of this name, in the order added.
		public PROPERTY[] getProperties(String name) {
			Vector<PROPERTY> found = new Vector<PROPERTY>();
			for (PROPERTY p : properties) {
				if (p.name.equals(name))
					found.add(p);
			}
			return found.toArray(new PROPERTY[0]);
		}

		public void setManufacturerName(String manufacturerName) {
			this.manufacturerName = manufacturerName;
		}

		public String getManufacturerName() {
			return manufacturerName;
		}

		public void setModelName(String modelName) {
			this.modelName = modelName;
		}

		public String getModelName() {
			return modelName;
		}

		public void setData(Object data) {
			this.data = data;
		}

		public Object getData() {
			return data;
		}
	}

	// A document with the documents it acts on.
	public class FUNCTION_DOCUMENT {
		DOCUMENT document;
		DOCUMENT[] documents;

		public FUNCTION_DOCUMENT(DOCUMENT document, DOCUMENT[] documents) {
			this.document = document;
			this.documents = documents;
		}

		public DOCUMENT getDocument() {
			return document;
		}
	}
}
