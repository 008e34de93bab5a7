// Stand-in for the local data-file library's error of raw data (wow.mobile.db.rawdata.RawDataException):
// thrown for an unknown field type or name, a value of the wrong kind, or a .data file that cannot
// be written or read.
package wow.mobile.db.rawdata;

public class RawDataException extends Exception {

	public RawDataException(String message) {
		super(message);
	}
}
