// Stand-in for the application server's module manager (AppServer.basic.ModuleManager): turns a
// module's file URL into a path of this machine, which the thin client opens as a file.
package AppServer.basic;

import java.io.File;

public class ModuleManager {

	// Windows separators become this machine's, e.g. "data\doc_3.zip" gives "data/doc_3.zip" here.
	public static String prepareURL(String url) {
		return new File(url.replace('\\', '/')).getPath();
	}
}
