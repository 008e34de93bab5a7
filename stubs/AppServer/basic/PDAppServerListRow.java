// Stand-in for a row of an application-server list (AppServer.basic.PDAppServerListRow): the id of
// its record and the values of the fields asked for, in the order asked.
package AppServer.basic;

public class PDAppServerListRow {

	public int row_id;
	public String[] row_data;
	String[] fields;

	public PDAppServerListRow(int row_id, String[] fields, String[] row_data) {
		this.row_id = row_id;
		this.fields = fields;
		this.row_data = row_data;
	}

	// null when the field was not asked for.
	public String getData(String name) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals(name))
				return row_data[i];
		}
		return null;
	}
}
