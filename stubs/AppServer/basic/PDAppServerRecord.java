// Stand-in for an application-server record datasource (AppServer.basic.PDAppServerRecord) of type
// "localdb": edits or adds a record of its data files and writes them back.
package AppServer.basic;

import wow.mobile.db.rawdata.RawDataRecordBuffer;

public class PDAppServerRecord {

	LocalDBTable data;

	public PDAppServerRecord(String path) {
		data = new LocalDBTable(path);
	}

	// row_id is the record's RecordId (PDAppServerListRow.row_id).
	public void editRecord(int row_id, String[] fields, String[] values) throws PDAppServerException {
		data.load();
		for (int r = 0; r < data.table.getRowCount(); r++) {
			RawDataRecordBuffer row = data.table.getRow(r);
			if (Integer.parseInt(row.getText(0)) == row_id) {
				data.set(row, fields, values);
				data.save();
				return;
			}
		}
		throw new PDAppServerException("No record " + row_id + " in datasource " + data.path);
	}

	// The new record gets the next RecordId and masterId as MasterId; returns its RecordId.
	public int newRecord(String[] fields, String[] values, int masterId) throws PDAppServerException {
		data.load();
		int row_id = 0;
		for (int r = 0; r < data.table.getRowCount(); r++)
			row_id = Math.max(row_id, Integer.parseInt(data.table.getRow(r).getText(0)));
		row_id++;
		RawDataRecordBuffer row = data.table.getInsertRow();
		try {
			row.setInt(0, row_id);
			row.setInt(1, masterId);
		} catch (Exception ex) {
			throw new PDAppServerException("Could not set the ids of datasource " + data.path, ex);
		}
		data.set(row, fields, values);
		data.table.appendInsertRow();
		data.save();
		return row_id;
	}
}
