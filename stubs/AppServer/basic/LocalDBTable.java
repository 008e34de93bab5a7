// Part of the application-server stand-in: the .config/.data pair of a "localdb" datasource,
// read and written through the data-file library (stand-in of wow.mobile.db). The .config gives
// the column of each field name; column 0 of the .data records (RecordId) identifies a record,
// column 1 (MasterId) takes the int of newRecord.
package AppServer.basic;

import wow.mobile.db.AppServerRecordDesc;
import wow.mobile.db.rawdata.RawDataRecordBuffer;
import wow.mobile.db.rawdata.RawDataTableBuffer;

class LocalDBTable {

	String path;
	AppServerRecordDesc desc;
	RawDataTableBuffer table;

	// path without extension
	LocalDBTable(String path) {
		this.path = path;
	}

	void load() throws PDAppServerException {
		try {
			desc = AppServerRecordDesc.loadFromFile(path + ".config");
			table = RawDataTableBuffer.readFromFile(path + ".data");
		} catch (Exception ex) {
			throw new PDAppServerException("Could not read datasource " + path, ex);
		}
	}

	void save() throws PDAppServerException {
		try {
			table.writeToFile(path + ".data");
		} catch (Exception ex) {
			throw new PDAppServerException("Could not write datasource " + path, ex);
		}
	}

	int column(String field) throws PDAppServerException {
		int column = desc.getColumn(field);
		if (column == -1)
			throw new PDAppServerException("Unknown field " + field + " in datasource " + path);
		return column;
	}

	void set(RawDataRecordBuffer row, String[] fields, String[] values) throws PDAppServerException {
		try {
			for (int i = 0; i < fields.length; i++)
				row.setText(column(fields[i]), values[i]);
		} catch (PDAppServerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PDAppServerException("Could not set the values of datasource " + path, ex);
		}
	}
}
