/*
 * Builds a compressed .config/.data pair from field names and string rows, for tests that read
 * exported anchor and document tables. write declares RecordId and MasterId and then the fields,
 * fills one insert row per input row, and saves the description before the data. isText decides
 * for each field whether it is stored as text or as an int.
 */
package obrorio.application;

import wow.mobile.db.AppServerFieldDesc;
import wow.mobile.db.AppServerRecordDesc;
import wow.mobile.db.rawdata.RawDataRecordBuffer;
import wow.mobile.db.rawdata.RawDataRecordDefinition;
import wow.mobile.db.rawdata.RawDataTableBuffer;

/**
 * Writes a .config/.data pair the way ExportToLocalDatabase does (RecordId, MasterId, then the
 * fields; compressed, crypt method recorded, field names), for tests of the readers of these files.
 */
public class LocalDataFiles {

	public static final String[] ANCHOR_FIELDS = {"ANCHOR_ID", "FILTERGROUP_ID", "FILTERFIELDNAME", "FILTERFIELDVALUE", "FILTER_ID"};
	public static final String[] DOCUMENT_FIELDS = {"DOCUMENT_ID", "FILTERGROUP_ID", "RELATION_ID", "LANGUAGE_ID", "DOC_REC_ID",
			"DOC_TITLE", "DOC_CONTENT", "DOC_TYPE", "DOC_CATEGORY"};

	/**
	 * Each row needs one string per field, in the order of fields. A non-number in an int field
	 * makes Integer.parseInt throw before any file is written.
	 */
	public static void write(String base, String[] fields, String[][] rows) throws Exception {
		RawDataRecordDefinition rd = new RawDataRecordDefinition();
		rd.setCompressMethod(1);
		rd.setCryptMethod(2);
		rd.setFieldnamesOption(true);
		rd.setRecordHeaderOption(false);
		rd.addField("RecordId", 5, 4);
		rd.addField("MasterId", 5, 4);
		AppServerRecordDesc desc = new AppServerRecordDesc(101);
		for (int i = 0; i < fields.length; i++) {
			rd.addField(fields[i], isText(fields[i]) ? 10 : 5, isText(fields[i]) ? 255 : 4);
			// Columns 0 and 1 hold RecordId and MasterId, so field i is described at column i + 2.
			desc.addField(new AppServerFieldDesc(fields[i], i + 2, 0, isText(fields[i]) ? 0 : 1, ""));
		}
		RawDataTableBuffer table = new RawDataTableBuffer(rd);
		for (int r = 0; r < rows.length; r++) {
			RawDataRecordBuffer rec = table.getInsertRow();
			// RecordId counts from 1 in row order and MasterId stays 0; the converter test's
			// expected rows begin with these two values.
			rec.setInt(0, r + 1);
			rec.setInt(1, 0);
			for (int i = 0; i < fields.length; i++) {
				if (isText(fields[i]))
					rec.setString(fields[i], rows[r][i]);
				else
					rec.setInt(fields[i], Integer.parseInt(rows[r][i]));
			}
			table.appendInsertRow();
		}
		desc.saveToFile(base + ".config");
		table.writeToFile(base + ".data");
	}

	/**
	 * Text fields are FILTERFIELDNAME, FILTERFIELDVALUE and the DOC_ fields other than DOC_REC_ID;
	 * all id fields are stored as ints.
	 */
	static boolean isText(String field) {
		return field.startsWith("FILTERFIELD") || (field.startsWith("DOC_") && !field.equals("DOC_REC_ID"));
	}
}
