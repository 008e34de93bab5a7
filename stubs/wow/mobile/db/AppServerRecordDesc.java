// Stand-in for the local data-file library's record description (wow.mobile.db.AppServerRecordDesc):
// the fields an application server reads from a .data file, saved as <name>.config.
//
// .config format (UTF-8 text): first line the record description's id, then one line per field
//   name;column;value1;value2;value3
// e.g. "ANCHOR_ID;2;0;1;". loadFromFile reads it back (used by the application-server stand-in).
package wow.mobile.db;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

public class AppServerRecordDesc {

	public int id;
	public Vector<AppServerFieldDesc> fields = new Vector<AppServerFieldDesc>();

	public AppServerRecordDesc(int id) {
		this.id = id;
	}

	public void addField(AppServerFieldDesc field) {
		fields.add(field);
	}

	// Column of the field with this name, -1 if there is none.
	public int getColumn(String name) {
		for (AppServerFieldDesc f : fields) {
			if (f.name.equals(name))
				return f.column;
		}
		return -1;
	}

	public void saveToFile(String fileName) throws DBException {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			w.write(id + "\n");
			for (AppServerFieldDesc f : fields)
				w.write(f.name + ";" + f.column + ";" + f.value1 + ";" + f.value2 + ";" + f.value3 + "\n");
			w.close();
		} catch (IOException ex) {
			throw new DBException("Could not write " + fileName + ": " + ex.getMessage());
		}
	}

	public static AppServerRecordDesc loadFromFile(String fileName) throws DBException {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			AppServerRecordDesc desc = new AppServerRecordDesc(Integer.parseInt(r.readLine().trim()));
			String line;
			while ((line = r.readLine()) != null) {
				String[] p = line.split(";", 5);
				desc.addField(new AppServerFieldDesc(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), p[4]));
			}
			r.close();
			return desc;
		} catch (IOException ex) {
			throw new DBException("Could not read " + fileName + ": " + ex.getMessage());
		}
	}
}
