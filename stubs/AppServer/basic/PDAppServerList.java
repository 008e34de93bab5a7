// Stand-in for an application-server list datasource (AppServer.basic.PDAppServerList) of type
// "localdb": reads its data files at each query, keeps the rows whose fields pass every filter
// (a field passes when it equals one of the filter's values), sorts them by the field orders set
// (int fields by number) and gives a block of them.
package AppServer.basic;

import java.util.Collections;
import java.util.Vector;

import wow.mobile.db.rawdata.RawDataRecordBuffer;
import wow.mobile.db.rawdata.RawDataRecordDefinition;

public class PDAppServerList {

	public static final int ORDER_ASC = 1;
	public static final int FILTER_EQUAL = 1;

	LocalDBTable data;
	String[] neededFields;
	Vector<String> filterFields = new Vector<String>();
	Vector<String[]> filterValues = new Vector<String[]>();
	Vector<String> orderFields = new Vector<String>();

	public PDAppServerList(String path, String[] neededFields) {
		data = new LocalDBTable(path);
		this.neededFields = neededFields;
	}

	public void clearFilter() {
		filterFields.clear();
		filterValues.clear();
	}

	public void clearFieldOrder() {
		orderFields.clear();
	}

	// Ascending is the only order there is.
	public void setFieldOrder(String field, int order) {
		orderFields.add(field);
	}

	// Equality is the only filter there is.
	public void setFilter(String field, int filter, String[] values) {
		filterFields.add(field);
		filterValues.add(values);
	}

	public PDAppServerListRow[] getBlockDataByIndex(int start, int count) throws PDAppServerException {
		return getBlockDataByIndex(start, count, neededFields);
	}

	// count -1 gives all rows from start on.
	public PDAppServerListRow[] getBlockDataByIndex(int start, int count, String[] fields) throws PDAppServerException {
		data.load();
		int[] filterColumns = new int[filterFields.size()];
		for (int f = 0; f < filterColumns.length; f++)
			filterColumns[f] = data.column(filterFields.get(f));
		Vector<RawDataRecordBuffer> rows = new Vector<RawDataRecordBuffer>();
		for (int r = 0; r < data.table.getRowCount(); r++) {
			RawDataRecordBuffer row = data.table.getRow(r);
			boolean passes = true;
			for (int f = 0; f < filterColumns.length && passes; f++) {
				passes = false;
				for (String value : filterValues.get(f)) {
					if (row.getText(filterColumns[f]).equals(value))
						passes = true;
				}
			}
			if (passes)
				rows.add(row);
		}
		final int[] orderColumns = new int[orderFields.size()];
		for (int o = 0; o < orderColumns.length; o++)
			orderColumns[o] = data.column(orderFields.get(o));
		final RawDataRecordDefinition def = data.table.getDefinition();
		Collections.sort(rows, (a, b) -> {
			for (int column : orderColumns) {
				int c = (def.getType(column) == RawDataRecordDefinition.TYPE_INT
						? Integer.compare(Integer.parseInt(a.getText(column)), Integer.parseInt(b.getText(column)))
						: a.getText(column).compareTo(b.getText(column)));
				if (c != 0)
					return c;
			}
			return 0;
		});
		int end = (count == -1 ? rows.size() : Math.min(rows.size(), start + count));
		Vector<PDAppServerListRow> block = new Vector<PDAppServerListRow>();
		for (int r = start; r < end; r++) {
			String[] values = new String[fields.length];
			for (int f = 0; f < fields.length; f++)
				values[f] = rows.get(r).getText(data.column(fields[f]));
			block.add(new PDAppServerListRow(Integer.parseInt(rows.get(r).getText(0)), fields, values));
		}
		return block.toArray(new PDAppServerListRow[0]);
	}
}
