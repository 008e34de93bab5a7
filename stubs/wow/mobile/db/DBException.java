// Stand-in for the local data-file library's error of record descriptions (wow.mobile.db.DBException):
// thrown when a .config file cannot be written or read.
package wow.mobile.db;

public class DBException extends Exception {

	public DBException(String message) {
		super(message);
	}
}
