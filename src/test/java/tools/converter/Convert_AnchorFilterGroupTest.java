/*
 * Runs the anchor filter-group converter as a separate Java process on a table written by
 * LocalDataFiles and a mapping file, then reads the table back and checks every row. A value
 * mapped to one value is replaced in place. A value mapped to several keeps the first in place and
 * appends copies of its whole filter group for the others.
 */
package tools.converter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import obrorio.application.LocalDataFiles;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wow.mobile.db.rawdata.RawDataTableBuffer;

/** Job 16: the converter maps filter values of an exported V_ANCHOR_FILTERGROUP in place. */
class Convert_AnchorFilterGroupTest {

	@TempDir
	File dir;

	@Test
	void convertsSingleAndMultipleMappings() throws Exception {
		// The child process runs in this folder and finds the table and the mapping under the
		// relative names used here.
		File data = new File(dir, "D:/Installationen/5.0.0/wow_deu_test_4/wow_content_module/data");
		data.mkdirs();
		LocalDataFiles.write(data + "/V_ANCHOR_FILTERGROUP", LocalDataFiles.ANCHOR_FIELDS, new String[][] {
			{"5", "1", "MANUFACTURER", "VW", "1"}, {"5", "1", "MODEL", "Golf", "2"},
			{"5", "2", "MODEL", "Passat", "3"}, {"5", "2", "YEAR", "2005", "4"},
			{"5", "3", "MODEL", "Polo", "5"}, {"5", "4", "MODEL", "Up", "6"}, {"5", "4", "YEAR", "2010", "7"} });
		FileWriter mapping = new FileWriter(new File(dir, ".\\java\\sources\\tools\\converter\\replaceFilterFieldValue.properties"));
		// Golf maps to itself and Polo has no entry. Up and 2010 each map to two values within the
		// same group.
		mapping.write("# filter values\nVW=Volkswagen\nGolf=Golf\nPassat=Passat B5|Passat B6|Passat B7\nUp=Up|Up GTI\n2010=2010|2011\n");
		mapping.close();

		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"tools.converter.Convert_AnchorFilterGroup").directory(dir).redirectErrorStream(true).start();
		// The output is read fully before waitFor, so a full pipe cannot stall the child. It also
		// serves as the message of each assertion.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("replacedValues is null value=Polo"), out);
		assertTrue(out.contains("DONE"), out);

		// Copies get new RecordIds from 8 on and keep the FILTER_ID of their source row. Group 4
		// gains Up GTI/2010, Up/2011 and Up GTI/2011, each once, after Passat's B6 and B7 copies
		// of group 2.
		RawDataTableBuffer table = RawDataTableBuffer.readFromFile(data + "/V_ANCHOR_FILTERGROUP.data");
		Vector<String> rows = new Vector<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			String row = "";
			for (int f = 0; f < 7; f++)
				row += table.getRow(r).getText(f) + (f < 6 ? " " : "");
			rows.add(row);
		}
		// two-value entries, two in one group: each value of each gets its copies, none twice
		assertEquals("[1 0 5 1 MANUFACTURER Volkswagen 1, 2 0 5 1 MODEL Golf 2, 3 0 5 2 MODEL Passat B5 3, 4 0 5 2 YEAR 2005 4, "
				+ "5 0 5 3 MODEL Polo 5, 6 0 5 4 MODEL Up 6, 7 0 5 4 YEAR 2010 7, "
				+ "8 0 5 2 MODEL Passat B6 3, 9 0 5 2 YEAR 2005 4, 10 0 5 2 MODEL Passat B7 3, 11 0 5 2 YEAR 2005 4, "
				+ "12 0 5 4 MODEL Up GTI 6, 13 0 5 4 YEAR 2010 7, "
				+ "14 0 5 4 MODEL Up 6, 15 0 5 4 YEAR 2011 7, 16 0 5 4 MODEL Up GTI 6, 17 0 5 4 YEAR 2011 7]",
				rows.toString());
	}
}
