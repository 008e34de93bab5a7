// Stand-in for the local data-file library's record definition (wow.mobile.db.rawdata.RawDataRecordDefinition):
// the fields of the records of a .data file (type 5 = int of 4 bytes, type 10 = string of at most
// the given length) and the file options. See RawDataTableBuffer for the file format.
package wow.mobile.db.rawdata;

import java.util.Vector;

public class RawDataRecordDefinition {

	public static final int TYPE_INT = 5;
	public static final int TYPE_STRING = 10;

	int compressMethod = 0;
	int cryptMethod = 0;
	boolean fieldnamesOption = false;
	boolean recordHeaderOption = false;

	Vector<String> names = new Vector<String>();
	Vector<Integer> types = new Vector<Integer>();
	Vector<Integer> lengths = new Vector<Integer>();

	public void setCompressMethod(int compressMethod) {
		this.compressMethod = compressMethod;
	}

	// Only recorded in the file header: no cipher is applied.
	public void setCryptMethod(int cryptMethod) {
		this.cryptMethod = cryptMethod;
	}

	public void setFieldnamesOption(boolean fieldnamesOption) {
		this.fieldnamesOption = fieldnamesOption;
	}

	// Only recorded in the file header.
	public void setRecordHeaderOption(boolean recordHeaderOption) {
		this.recordHeaderOption = recordHeaderOption;
	}

	public void addField(String name, int type, int length) throws RawDataException {
		if (type != TYPE_INT && type != TYPE_STRING)
			throw new RawDataException("Unknown field type " + type + " of field " + name);
		names.add(name);
		types.add(type);
		lengths.add(length);
	}

	public int getFieldCount() {
		return names.size();
	}

	public int getType(int index) {
		return types.get(index);
	}

	public int getIndex(String name) throws RawDataException {
		int index = names.indexOf(name);
		if (index == -1)
			throw new RawDataException("Unknown field " + name);
		return index;
	}
}
