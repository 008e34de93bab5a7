/*
 * Converts filter values in a local-database table of anchor filter groups, using a mapping read
 * from a key=value file; main just runs the constructor, which does all the work. A first pass
 * sets each mapped row's FILTERFIELDVALUE to its first target and remembers rows whose value maps
 * to several targets. A second pass then writes, for each extra target, a copy of every row in the
 * remembered row's filter group, with the first target replaced by the extra one. Unmapped values
 * are printed, and the process exits after both passes.
 */
package tools.converter;

import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.PDAppServerRecord;
import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskEquivalent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Convert_AnchorFilterGroup {

	public Convert_AnchorFilterGroup() {
		String root_dir = "D:\\Installationen\\5.0.0\\wow_deu_test_4";
		String filePath = ".\\java\\sources\\tools\\converter\\replaceFilterFieldValue.properties";
		Hashtable<String, String[]> replaceHash = new Hashtable<String, String[]>();

		try {
			fillHash(filePath, replaceHash);

			Session session = new Session();
			session.addParam("root_dir", root_dir);
			PDAppServerList WOW_AnchorFilterGroupList;
			PDAppServerListRow[] rowsFilterGroup;

			// The property names are prefixed with the datasource names passed to
			// getListDatasource and getRecordDatasource below, so they are set before those calls.
			// The list and the record both point at the same table and fields.
			System.setProperty("WOW_AnchorFilterGroupList.datasourcetype", "localdb");
			System.setProperty("WOW_AnchorFilterGroupList.objectname", "LOCALDB:" + root_dir
					+ "\\wow_content_module\\data\\V_ANCHOR_FILTERGROUP");
			System.setProperty("WOW_AnchorFilterGroupList.neededfields",
					"ANCHOR_ID;FILTERGROUP_ID;FILTERFIELDNAME;FILTERFIELDVALUE;FILTER_ID");

			System.setProperty("WOW_AnchorFilterGroupRecord.datasourcetype", "localdb");
			System.setProperty("WOW_AnchorFilterGroupRecord.objectname", "LOCALDB:"
					+ root_dir + "\\wow_content_module\\data\\V_ANCHOR_FILTERGROUP");
			System.setProperty("WOW_AnchorFilterGroupRecord.neededfields",
					"ANCHOR_ID;FILTERGROUP_ID;FILTERFIELDNAME;FILTERFIELDVALUE;FILTER_ID");

			WOW_AnchorFilterGroupList = PDMaskEquivalent.getListDatasource(session, "WOW_AnchorFilterGroupList");

			PDAppServerRecord WOW_AnchorFilterGroupRecord = PDMaskEquivalent.getRecordDatasource(session,
					"WOW_AnchorFilterGroupRecord");
			WOW_AnchorFilterGroupList.clearFilter();
			rowsFilterGroup = WOW_AnchorFilterGroupList.getBlockDataByIndex(0, -1);

			Vector<PDAppServerListRow> rowsToCopy = new Vector<PDAppServerListRow>();

			String value;
			String[] replacedValues;
			for (PDAppServerListRow row : rowsFilterGroup) {
				value = row.getData("FILTERFIELDVALUE");
				replacedValues = replaceHash.get(value);
				// Values without a mapping entry are left unchanged and reported.
				if (replacedValues == null) {
					System.out.println("replacedValues is null value=" + value);
					continue;
				}

				if (replacedValues.length > 0) {
					if (replacedValues.length == 1) {
						WOW_AnchorFilterGroupRecord.editRecord(row.row_id, new String[] { "FILTERFIELDVALUE" },
								replacedValues);
					} else {
						// Only the first target is written here. Index 1 registers the row once,
						// and the remaining targets are handled in the second pass.
						for (int i = 0; i < replacedValues.length; i++) {
							if (i == 0) {
								WOW_AnchorFilterGroupRecord.editRecord(row.row_id,
										new String[] { "FILTERFIELDVALUE" }, new String[] { replacedValues[i] });
							} else if (i == 1) {
								// Remember rows that need to be copied; the copies are written after this pass.
								replaceHash.put(replacedValues[0], replacedValues);
								rowsToCopy.add(row);
							}
						}
					}
				} else {
					System.out.println("no value to replace found for value=" + value);
				}

			}
			System.out.println("Write Complete new lines");
			for (PDAppServerListRow row : rowsToCopy) {
				WOW_AnchorFilterGroupList.clearFilter();
				WOW_AnchorFilterGroupList.setFilter("FILTERGROUP_ID", PDAppServerList.FILTER_EQUAL,
						new String[] { row.getData("FILTERGROUP_ID") });
				PDAppServerListRow[] allRows = WOW_AnchorFilterGroupList.getBlockDataByIndex(0, -1);
				replacedValues = null;
				value = null;
				// Find the remembered row's record, with its current filter value, to clone the group
				for (PDAppServerListRow r : allRows) {
					value = r.getData("FILTERFIELDVALUE");
					replacedValues = replaceHash.get(value);
					// The remembered row now holds its first target, which finds the array because
					// the first pass also stored it under that key. Example: A=X|Y edits the row
					// from A to X, and here X yields [X, Y], so the group is copied once with X
					// replaced by Y.
					if (r.row_id == row.row_id && replacedValues != null && replacedValues.length > 1) {
						break;
					}
				}
				if (replacedValues != null) {
					for (int i = 1; i < replacedValues.length; i++) {
						// Each extra target copies every row of the group as a new record; rows
						// not holding the remembered value are copied unchanged.
						for (PDAppServerListRow r : allRows) {
							String fieldValue = r.getData("FILTERFIELDVALUE");
							if (fieldValue.equals(value)) {
								fieldValue = replacedValues[i];
							}
							String[] newValues = {
									r.getData("ANCHOR_ID"),
									r.getData("FILTERGROUP_ID"),
									r.getData("FILTERFIELDNAME"),
									fieldValue,
									r.getData("FILTER_ID")
							};
							WOW_AnchorFilterGroupRecord.newRecord(new String[] {
									"ANCHOR_ID",
									"FILTERGROUP_ID",
									"FILTERFIELDNAME",
									"FILTERFIELDVALUE",
									"FILTER_ID"},
								newValues,0);
						}
					}
				}
			}

			System.out.println("DONE");
			// Runs only after both passes succeed; an exception prints its stack trace and lets
			// main return.
			System.exit(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Keys are taken as written, because String.split keeps surrounding spaces, so 'A = X' gives
	 * the key 'A '. A later line with the same key overwrites an earlier one.
	 */
	private void fillHash(String filePath, Hashtable<String, String[]> replaceHash) throws IOException {
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			String line = null;
			String[] p;
			while ((line = br.readLine()) != null) {
				// Lines starting with '#' are skipped; others have the form key=value1|value2. A
				// line without '=', such as a blank one, throws and ends reading, keeping the
				// entries read so far. Text after a second '=' is ignored. A file that cannot be
				// opened or read ends the conversion.
				if (line.startsWith("#")) {
					continue;
				}
				p = line.split("=");
				replaceHash.put(p[0], PDBasicObject.getStringArray(p[1], "|"));
			}
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
		}
	}

	/**
	 * The paths are fixed in the constructor, and the mapping file path is relative to the working
	 * directory.
	 */
	public static void main(String[] args) {
		Convert_AnchorFilterGroup converter = new Convert_AnchorFilterGroup();

	}

}
