package content.server;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test on a database of its own, with a ContentServer at the current version.
 */
public abstract class DatabaseTest {

	@TempDir
	protected File dir;

	protected TestDatabase db;
	protected ContentServer server;

	@BeforeEach
	void setUp() throws Exception {
		db = new TestDatabase();
		server = db.server();
	}

	@AfterEach
	void tearDown() throws Exception {
		db.drop();
	}
}
