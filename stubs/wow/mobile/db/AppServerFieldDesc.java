// Stand-in for the local data-file library's field description (wow.mobile.db.AppServerFieldDesc):
// the name of a field, its column in the .data records and three further values, which are kept
// and saved as given (their meaning in the real library is not known).
package wow.mobile.db;

public class AppServerFieldDesc {

	public String name;
	public int column;
	public int value1;
	public int value2;
	public String value3;

	public AppServerFieldDesc(String name, int column, int value1, int value2, String value3) {
		this.name = name;
		this.column = column;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
	}
}
