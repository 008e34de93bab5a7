// Stand-in for the application server's file access (AppServer.basic.FileManager): reads the
// server's text files (e.g. mask layouts "masks/<mask name>.xml") from the class path.
package AppServer.basic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	public String getTextFile(String path) throws PDAppServerException {
		InputStream in = FileManager.class.getResourceAsStream("/" + path);
		if (in == null)
			throw new PDAppServerException("File " + path + " not found");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException ex) {
			throw new PDAppServerException("Could not read " + path, ex);
		}
	}
}
