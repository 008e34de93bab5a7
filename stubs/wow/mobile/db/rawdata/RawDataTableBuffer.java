// Stand-in for the local data-file library's table (wow.mobile.db.rawdata.RawDataTableBuffer):
// the records of one table, written as <name>.data and read back (readFromFile, used by the
// application-server stand-in).
//
// .data format (java.io.DataOutputStream, big-endian):
//   int compress method, int crypt method, boolean field names option, boolean record header option,
//   int field count, then per field: int type, int length
//   -- the rest is deflated (java.util.zip) when the compress method is 1 --
//   if the field names option is set: per field its name (writeUTF)
//   int record count, then per record and field: type 5 writeInt, type 10 writeUTF
// The crypt method and the record header option are only recorded: no cipher is applied.
package wow.mobile.db.rawdata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class RawDataTableBuffer {

	RawDataRecordDefinition definition;
	Vector<RawDataRecordBuffer> rows = new Vector<RawDataRecordBuffer>();
	RawDataRecordBuffer insertRow;

	public RawDataTableBuffer(RawDataRecordDefinition definition) {
		this.definition = definition;
	}

	public RawDataRecordDefinition getDefinition() {
		return definition;
	}

	// A new empty record; appendInsertRow adds it to the table.
	public RawDataRecordBuffer getInsertRow() {
		insertRow = new RawDataRecordBuffer(definition);
		return insertRow;
	}

	public void appendInsertRow() {
		rows.add(insertRow);
	}

	public int getRowCount() {
		return rows.size();
	}

	public RawDataRecordBuffer getRow(int index) {
		return rows.get(index);
	}

	public void writeToFile(String fileName) throws RawDataException {
		try {
			DataOutputStream head = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			head.writeInt(definition.compressMethod);
			head.writeInt(definition.cryptMethod);
			head.writeBoolean(definition.fieldnamesOption);
			head.writeBoolean(definition.recordHeaderOption);
			head.writeInt(definition.getFieldCount());
			for (int i = 0; i < definition.getFieldCount(); i++) {
				head.writeInt(definition.getType(i));
				head.writeInt(definition.lengths.get(i));
			}
			DataOutputStream out = (definition.compressMethod == 1 ? new DataOutputStream(new DeflaterOutputStream(head)) : head);
			if (definition.fieldnamesOption) {
				for (String name : definition.names)
					out.writeUTF(name);
			}
			out.writeInt(rows.size());
			for (RawDataRecordBuffer row : rows) {
				for (int i = 0; i < definition.getFieldCount(); i++) {
					if (definition.getType(i) == RawDataRecordDefinition.TYPE_INT)
						out.writeInt((Integer)row.values[i]);
					else
						out.writeUTF((String)row.values[i]);
				}
			}
			out.close();
		} catch (IOException ex) {
			throw new RawDataException("Could not write " + fileName + ": " + ex.getMessage());
		}
	}

	public static RawDataTableBuffer readFromFile(String fileName) throws RawDataException {
		try {
			DataInputStream head = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			RawDataRecordDefinition def = new RawDataRecordDefinition();
			def.setCompressMethod(head.readInt());
			def.setCryptMethod(head.readInt());
			def.setFieldnamesOption(head.readBoolean());
			def.setRecordHeaderOption(head.readBoolean());
			int fieldCount = head.readInt();
			int[] types = new int[fieldCount];
			int[] lengths = new int[fieldCount];
			for (int i = 0; i < fieldCount; i++) {
				types[i] = head.readInt();
				lengths[i] = head.readInt();
			}
			DataInputStream in = (def.compressMethod == 1 ? new DataInputStream(new InflaterInputStream(head)) : head);
			for (int i = 0; i < fieldCount; i++)
				def.addField(def.fieldnamesOption ? in.readUTF() : "", types[i], lengths[i]);
			RawDataTableBuffer table = new RawDataTableBuffer(def);
			int count = in.readInt();
			for (int r = 0; r < count; r++) {
				RawDataRecordBuffer row = table.getInsertRow();
				for (int i = 0; i < fieldCount; i++)
					row.values[i] = (types[i] == RawDataRecordDefinition.TYPE_INT ? (Object)in.readInt() : in.readUTF());
				table.appendInsertRow();
			}
			in.close();
			return table;
		} catch (IOException ex) {
			throw new RawDataException("Could not read " + fileName + ": " + ex.getMessage());
		}
	}
}
