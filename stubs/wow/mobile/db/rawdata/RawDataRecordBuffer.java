// Stand-in for the local data-file library's record (wow.mobile.db.rawdata.RawDataRecordBuffer):
// the values of one record, by field index or name, as its RawDataRecordDefinition types them.
// getText/setText give any field as text (used by the application-server stand-in).
package wow.mobile.db.rawdata;

public class RawDataRecordBuffer {

	RawDataRecordDefinition definition;
	Object[] values;

	public RawDataRecordBuffer(RawDataRecordDefinition definition) {
		this.definition = definition;
		values = new Object[definition.getFieldCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = (definition.getType(i) == RawDataRecordDefinition.TYPE_INT ? (Object)Integer.valueOf(0) : "");
	}

	public void setInt(int index, int value) throws RawDataException {
		if (definition.getType(index) != RawDataRecordDefinition.TYPE_INT)
			throw new RawDataException("Field " + definition.names.get(index) + " is no int field");
		values[index] = value;
	}

	public void setInt(String name, int value) throws RawDataException {
		setInt(definition.getIndex(name), value);
	}

	// The value is cut to the field's length.
	public void setString(int index, String value) throws RawDataException {
		if (definition.getType(index) != RawDataRecordDefinition.TYPE_STRING)
			throw new RawDataException("Field " + definition.names.get(index) + " is no string field");
		int length = definition.lengths.get(index);
		values[index] = (value.length() > length ? value.substring(0, length) : value);
	}

	public void setString(String name, String value) throws RawDataException {
		setString(definition.getIndex(name), value);
	}

	public String getText(int index) {
		return values[index].toString();
	}

	public void setText(int index, String value) throws RawDataException {
		if (definition.getType(index) == RawDataRecordDefinition.TYPE_INT)
			setInt(index, Integer.parseInt(value.trim()));
		else
			setString(index, value);
	}
}
