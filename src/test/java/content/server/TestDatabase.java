/*
 * Creates a database named with a nanoTime suffix on the local server as root, loads schema.sql
 * into it and gives ContentServers that store files in a temp folder of its own; drop removes the
 * database again.
 */
package content.server;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A database of its own on the local MariaDB, loaded with the shipped schema and dropped again.
 */
public class TestDatabase {

	public static final String DRIVER = "com.mysql.jdbc.Driver";

	public final String name = "content_test_" + System.nanoTime();
	public final String url = "jdbc:mysql://127.0.0.1:3306/" + name + "?user=root&useUnicode=true&characterEncoding=UTF-8";
	public final File storage;

	public TestDatabase() throws Exception {
		Class.forName(DRIVER);
		storage = Files.createTempDirectory("storage").toFile();
		execute("CREATE DATABASE " + name);
		String schema = new String(getClass().getResourceAsStream("/content/server/schema.sql").readAllBytes(), "UTF-8");
		// Comment lines are stripped and the script is split at each ";"; every non-blank piece
		// runs after a USE, which needs the multi-query connection of execute.
		for (String statement : schema.replaceAll("--[^\n]*", "").split(";")) {
			if (statement.trim().length() > 0) {
				execute("USE " + name + "; " + statement);
			}
		}
	}

	/** Creates the server on this database and brings it to the current version. */
	public ContentServer server() throws Exception {
		ContentServer server = new ContentServer(DRIVER, url, storage.getPath());
		server.updateDatabase();
		return server;
	}

	/**
	 * Gives "" for an empty result; SQL NULL is appended as "null".
	 */
	public String query(String sql) throws SQLException {
		Connection con = DriverManager.getConnection(url);
		try {
			ResultSet res = con.createStatement().executeQuery(sql);
			StringBuffer rows = new StringBuffer();
			int columns = res.getMetaData().getColumnCount();
			while (res.next()) {
				for (int i = 1; i <= columns; i++) {
					rows.append(i > 1 ? "," : "").append(res.getString(i));
				}
				rows.append(";");
			}
			return rows.toString();
		} finally {
			con.close();
		}
	}

	public void drop() throws SQLException {
		execute("DROP DATABASE IF EXISTS " + name);
	}

	private void execute(String sql) throws SQLException {
		// Connects without a database so that CREATE and DROP DATABASE can run on it.
		Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&allowMultiQueries=true");
		try {
			Statement stmt = con.createStatement();
			stmt.execute(sql);
		} finally {
			con.close();
		}
	}
}
