/*
 * Exports two joined database views into local data files and then publishes the document zip
 * files in per-language folders. The constructor normalizes the two folder paths and creates the
 * output folders. export() then opens one JDBC connection, removes old output files and builds a
 * raw record layout and a field description for each view. It fills a table buffer per view from a
 * query and saves each buffer with its description. Filling the document view also records each
 * document's language in docRecID_LanguageID. The zip copy step runs last and reads that map to
 * choose each file's target folder.
 */
package content_editor.export;

import content_editor.content.ContentHandler;
import content_editor.content.ContentUpdater;
import content_editor.content.DocumentConverter;
import content_editor.content.dataHolder.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import wow.mobile.db.AppServerFieldDesc;
import wow.mobile.db.AppServerRecordDesc;
import wow.mobile.db.DBException;
import wow.mobile.db.rawdata.RawDataException;
import wow.mobile.db.rawdata.RawDataRecordBuffer;
import wow.mobile.db.rawdata.RawDataRecordDefinition;
import wow.mobile.db.rawdata.RawDataTableBuffer;

/**
 * Exports the ContentEditor database tables to local data files
 * and copies the document zip files to the export directory.
 */
public class ExportToLocalDatabase
{
	/**
	 * Each view has a pair of layouts: the raw layout gives the binary field order and sizes for
	 * the .data file, and the description is saved as the matching .config file.
	 */
	RawDataRecordDefinition rawdef_V_ANCHOR_FILTERGROUP;
	AppServerRecordDesc     def_V_ANCHOR_FILTERGROUP;
	RawDataRecordDefinition rawdef_V_DOCUMENT_FILTERGROUP;
	AppServerRecordDesc     def_V_DOCUMENT_FILTERGROUP;
	
	RawDataTableBuffer raw_V_ANCHOR_FILTERGROUP;
	RawDataTableBuffer raw_V_DOCUMENT_FILTERGROUP;
	
	DocumentConverter documentConverter;
	
	/**
	 * Checked only when the raw layouts are built; the compress and crypt methods are set only
	 * while these are true.
	 */
	boolean doZip      = true;
	boolean doCrypt    = true;
	
	String driverClass = "";
	String connectionURL = "";
	String sourcePathForZip = "";
	String targetExportDir = "";
	String tablePrefix = "cnt";
	
	/**
	 * Maps a document record id to its language id, both as decimal strings; for example
	 * doc_rec_id 42 with language 3 is stored as "42" -> "3".
	 */
	Hashtable docRecID_LanguageID = new Hashtable();
	
	/**
	 * 
	 * @param driverClass
	 * @param connectionURL
	 * @param sourcePathForZip
	 * @param targetExportDir
	 * @param tablePrefix
	 * @param documentConverter    converter used to update the exported documents
	 * @see content_editor.content.DocumentConverter
	 */
	public ExportToLocalDatabase(String driverClass, String connectionURL, String sourcePathForZip, String targetExportDir, 
			                     String tablePrefix, DocumentConverter documentConverter) {
		// The fields get the raw arguments first, and the separator is appended to the field
		// afterwards; for example "C:/x" becomes "C:/x/", while "C:/x/" and "C:\x\" are kept as
		// they are.
		this.driverClass = driverClass;
		this.connectionURL = connectionURL;
		this.sourcePathForZip = sourcePathForZip;
		this.targetExportDir = targetExportDir;
		if (!sourcePathForZip.endsWith("/") && !sourcePathForZip.endsWith("\\"))
			this.sourcePathForZip += "/";
		if (!targetExportDir.endsWith("/") && !targetExportDir.endsWith("\\"))
			this.targetExportDir += "/";
		
		// Both output subfolders are created up front, so the later saves and copies can assume
		// the folders exist.
		File f = new File(this.targetExportDir + "content_module/data/");
		if (!f.exists())
			f.mkdirs();
		
		f = new File(this.targetExportDir + "content_module/content/");
		if (!f.exists())
			f.mkdirs();
		
		this.tablePrefix = tablePrefix;
		this.documentConverter = documentConverter;
	}
	
	public void export() throws RawDataException, DBException, IOException 
	{
		// The connection and statement are closed when the block ends. Every exception in the
		// block reaches the caller as an IOException.
		try (Connection con = getMySQLConnection(driverClass, connectionURL);
		     Statement stmt = con.createStatement())
		{
			// Runs before any layout is built, so an export that fails part way never leaves files
			// from an earlier run beside the new ones.
			deleteTargetFiles();
			
			rawdef_V_ANCHOR_FILTERGROUP      = createRawDefinition_V_ANCHOR_FILTERGROUP();
			def_V_ANCHOR_FILTERGROUP         = createDefinition_V_ANCHOR_FILTERGROUP();
			
			rawdef_V_DOCUMENT_FILTERGROUP  = createRawDefinition_V_DOCUMENT_FILTERGROUP();
			def_V_DOCUMENT_FILTERGROUP     = createDefinition_V_DOCUMENT_FILTERGROUP();
			
			// Buffers take their column layout from the raw definitions, so the definitions have
			// to be created first.
			raw_V_ANCHOR_FILTERGROUP      = new RawDataTableBuffer(rawdef_V_ANCHOR_FILTERGROUP);
			raw_V_DOCUMENT_FILTERGROUP  = new RawDataTableBuffer(rawdef_V_DOCUMENT_FILTERGROUP);
			
			fill_V_ANCHOR_FILTERGROUP(stmt);
			fill_V_DOCUMENT_FILTERGROUP(stmt);
			
			// Each view gets a .config description and a .data file, both under
			// content_module/data.
			def_V_ANCHOR_FILTERGROUP.saveToFile        (targetExportDir + "content_module/data/V_ANCHOR_FILTERGROUP.config");
			raw_V_ANCHOR_FILTERGROUP.writeToFile        (targetExportDir + "content_module/data/V_ANCHOR_FILTERGROUP.data");
			
			def_V_DOCUMENT_FILTERGROUP.saveToFile        (targetExportDir + "content_module/data/V_DOCUMENT_FILTERGROUP.config");
			raw_V_DOCUMENT_FILTERGROUP.writeToFile        (targetExportDir + "content_module/data/V_DOCUMENT_FILTERGROUP.data");

			// Must run after fill_V_DOCUMENT_FILTERGROUP, which fills docRecID_LanguageID. That map
			// is used to pick each zip's language folder.
			copyDocZipFilesToTargetFolder();
			
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}
	
	private void deleteTargetFiles() throws IOException
	{
		String[] allFiles = {
			"V_ANCHOR_FILTERGROUP.config",
			"V_ANCHOR_FILTERGROUP.data",
			"V_DOCUMENT_FILTERGROUP.config",
			"V_DOCUMENT_FILTERGROUP.data"
		};
		
		// A file that doesn't exist passes the check, because only a file that still exists after
		// delete() counts as a failure.
		for (int i=0; i<allFiles.length; i++)
		{
			File f = new File(targetExportDir + "content_module/data/" + allFiles[i]);
			f.delete();
			if (f.exists())
				throw new IOException("File " + f.getPath() + " could not be deleted!");
		}
		
	}
	
	private void fill_V_ANCHOR_FILTERGROUP(Statement stmt) throws RawDataException, SQLException {
		
		// The table names are built from tablePrefix, so with "cnt" the query joins cnt_anchor and
		// cnt_filtergroup on filtergroup_id.
		ResultSet rs = stmt.executeQuery("select anchor_id, " + tablePrefix + "_anchor.filtergroup_id, filterfieldname, filterfieldvalue, filter_id from " +
				                         tablePrefix + "_anchor, " + tablePrefix + "_filtergroup where " + 
				                         tablePrefix + "_anchor.filtergroup_id =" + tablePrefix + "_filtergroup.filtergroup_id");
		// count numbers the records 1, 2, 3… in result order, and that number goes into RecordId.
		int count = 0;
		while (rs.next()) {
			count++;
			RawDataRecordBuffer r = raw_V_ANCHOR_FILTERGROUP.getInsertRow();
			
			// Fields 0 and 1 are RecordId and MasterId in the raw layout; MasterId is always 0
			// here.
			r.setInt(0, count);
			r.setInt(1,  0);
			r.setInt("ANCHOR_ID", rs.getInt("ANCHOR_ID"));
			r.setInt("FILTERGROUP_ID", rs.getInt("FILTERGROUP_ID"));
			r.setString("FILTERFIELDNAME", rs.getString("FILTERFIELDNAME"));
			r.setString("FILTERFIELDVALUE", rs.getString("FILTERFIELDVALUE"));
			r.setInt("FILTER_ID", rs.getInt("FILTER_ID"));
			
			raw_V_ANCHOR_FILTERGROUP.appendInsertRow();
		}
	}

	private void fill_V_DOCUMENT_FILTERGROUP(Statement stmt) throws RawDataException, SQLException {
		// Clearing the map first means only the documents from this query decide folders in the
		// later zip copy.
		docRecID_LanguageID.clear();
		
		ResultSet rs = stmt.executeQuery("select " + tablePrefix + "_document_filtergroup_rel.document_id, filtergroup_id, relation_id, language_id, doc_rec_id, doc_title, doc_type, doc_category from " +
				                         tablePrefix + "_document, " + tablePrefix + "_document_filtergroup_rel where " + 
								         tablePrefix + "_document.document_id = " + tablePrefix + "_document_filtergroup_rel.document_id");
		int count = 0;
		while (rs.next()) {
			
			count++;
			int language_id 	= rs.getInt("LANGUAGE_ID");
			
			int doc_rec_id 	    = rs.getInt("DOC_REC_ID");					
			
			docRecID_LanguageID.put("" + doc_rec_id, "" + language_id);
			
			Document doc = null;
				
			// Every document row needs its zip doc_<rec id>.zip in the source folder. A missing
			// file stops the whole export.
			File docFile = new File(sourcePathForZip + "doc_" + doc_rec_id + ".zip");
			if (!docFile.exists()) throw new RuntimeException("Document \"doc_" + doc_rec_id + ".zip\" not found!");
			try
			{
				// A parse exception is printed and leaves doc null, so the check below turns it
				// into a RuntimeException as well.
				doc = ContentHandler.getDocumentFromZipFile(docFile);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (doc == null) throw new RuntimeException("Could not parse document \"doc_" + doc_rec_id + ".zip\"");
			
			RawDataRecordBuffer r = raw_V_DOCUMENT_FILTERGROUP.getInsertRow();
			
			r.setInt(0, count);
			r.setInt(1,  0);
			r.setInt("DOCUMENT_ID", rs.getInt("DOCUMENT_ID"));
			r.setInt("FILTERGROUP_ID", rs.getInt("FILTERGROUP_ID"));
			r.setInt("RELATION_ID", rs.getInt("RELATION_ID"));
			r.setInt("LANGUAGE_ID", language_id);
			r.setInt("DOC_REC_ID", doc_rec_id);
			// The title comes from the zip's topic metadata, not from the doc_title column of the
			// query.
			r.setString("DOC_TITLE", doc.getTopic().getMeta("title"));
			// don't fill DOC_CONTENT with document parts!!!						
			r.setString("DOC_CONTENT", "");
			r.setString("DOC_TYPE", rs.getString("DOC_TYPE"));
			// A null category is stored as an empty string.
			r.setString("DOC_CATEGORY", (rs.getString("DOC_CATEGORY") == null ? "" : rs.getString("DOC_CATEGORY")));
			
			raw_V_DOCUMENT_FILTERGROUP.appendInsertRow();
		}
	}
	
	
	
	private RawDataRecordDefinition createRawDefinition_V_ANCHOR_FILTERGROUP() throws RawDataException {
		RawDataRecordDefinition rd = new RawDataRecordDefinition();
		// The same options are used as in the document view's raw layout, so both .data files are
		// written the same way.
		if (doZip)   rd.setCompressMethod(1);
		if (doCrypt) rd.setCryptMethod(2);
		rd.setFieldnamesOption(true);
		rd.setRecordHeaderOption(false);
		// The field order has to match the indexes used in fill_V_ANCHOR_FILTERGROUP: RecordId is
		// 0 and MasterId is 1.
		rd.addField("RecordId", 5, 4);
		rd.addField("MasterId", 5, 4);
		rd.addField("ANCHOR_ID", 5, 4);
		rd.addField("FILTERGROUP_ID", 5, 4);
		rd.addField("FILTERFIELDNAME", 10, 255);
		rd.addField("FILTERFIELDVALUE", 10, 255);
		rd.addField("FILTER_ID", 5, 4);
		return rd;
	}

	private AppServerRecordDesc createDefinition_V_ANCHOR_FILTERGROUP() throws DBException {
		// The field descriptions list the exported columns by name, starting at position 2, after
		// the two record header fields of the raw layout.
		AppServerRecordDesc rd = new AppServerRecordDesc(101);
		rd.addField(new AppServerFieldDesc(
				"ANCHOR_ID", 2, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"FILTERGROUP_ID", 3, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"FILTERFIELDNAME", 4, 0, 0, ""));
		rd.addField(new AppServerFieldDesc(
				"FILTERFIELDVALUE", 5, 0, 0, ""));
		rd.addField(new AppServerFieldDesc(
				"FILTER_ID", 6, 0, 1, ""));
		return rd;
	}

	private RawDataRecordDefinition createRawDefinition_V_DOCUMENT_FILTERGROUP() throws RawDataException {
		RawDataRecordDefinition rd = new RawDataRecordDefinition();
		if (doZip)   rd.setCompressMethod(1);
		if (doCrypt) rd.setCryptMethod(2);
		rd.setFieldnamesOption(true);
		rd.setRecordHeaderOption(false);
		// The order matches the setInt(0) and setInt(1) calls in fill_V_DOCUMENT_FILTERGROUP,
		// followed by the named columns.
		rd.addField("RecordId", 5, 4);
		rd.addField("MasterId", 5, 4);
		rd.addField("DOCUMENT_ID", 5, 4);
		rd.addField("FILTERGROUP_ID", 5, 4);
		rd.addField("RELATION_ID", 5, 4);
		rd.addField("LANGUAGE_ID", 5, 4);
		rd.addField("DOC_REC_ID", 5, 4);
		rd.addField("DOC_TITLE",    10, 255);
		rd.addField("DOC_CONTENT",    10, 255);
		rd.addField("DOC_TYPE",    10, 10);
		rd.addField("DOC_CATEGORY",    10, 250);
		return rd;
	}
	
	private AppServerRecordDesc createDefinition_V_DOCUMENT_FILTERGROUP() throws DBException {
		AppServerRecordDesc rd = new AppServerRecordDesc(101);
		rd.addField(new AppServerFieldDesc(
				"DOCUMENT_ID", 2, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"FILTERGROUP_ID", 3, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"RELATION_ID", 4, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"LANGUAGE_ID", 5, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"DOC_REC_ID", 6, 0, 1, ""));
		rd.addField(new AppServerFieldDesc(
				"DOC_TITLE",     7, 0, 0, ""));
		rd.addField(new AppServerFieldDesc(
				"DOC_CONTENT",     8, 0, 0, ""));
		rd.addField(new AppServerFieldDesc(
				"DOC_TYPE",     9, 0, 0, ""));
		rd.addField(new AppServerFieldDesc(
				"DOC_CATEGORY", 10, 0, 0, ""));
		return rd;
	}	
	
	
	private static Connection getMySQLConnection(String driverClass, String connectionURL) throws SQLException, ClassNotFoundException {
		// Loading the driver class by name lets the driver register with DriverManager before the
		// URL is resolved.
		Class.forName(driverClass);
		return DriverManager.getConnection(connectionURL);
	}
	
	private void copyDocZipFilesToTargetFolder() throws Exception {
		
		Properties p = new Properties();
		// The language-to-folder table is read from LanguageFolder.properties in the working
		// directory, and a missing file makes the export fail.
		try (FileInputStream in = new FileInputStream("LanguageFolder.properties")) { p.load(in); }
	
		File f = new File(sourcePathForZip);
		File[] dirList = f.listFiles();
		// Every .zip in the source folder is copied, including files that no query row refers to.
		for (int i=0; i<dirList.length; i++) {
			if (dirList[i].getName().endsWith(".zip")) {
				String fileName = dirList[i].getName();
				int posPoint = fileName.lastIndexOf(".");
				int posChar = fileName.lastIndexOf("_");
				// The id sits between the last "_" and the last ".": "doc_42.zip" gives positions
				// 3 and 6 and the key "42". A name with no matching map entry gets a null
				// language.
				String language_id = (String)docRecID_LanguageID.get(fileName.substring(posChar + 1, posPoint));
				// A missing key falls back to the folder "ALL". A null language looks up
				// "language_folder_null".
				String folder = p.getProperty("language_folder_" + language_id, "ALL");
				new File(targetExportDir + "content_module/content/" + folder).mkdirs();
				String targetFilename = targetExportDir + "content_module/content/" + folder + "/" + dirList[i].getName();
				// Overwrites without renaming. The 10000 size only paces the progress dots.
				// copy reports failure by returning false instead of throwing, so its result is
				// checked, and then the file on disk.
				if (!copy(dirList[i].getAbsolutePath(), targetFilename, true, false, 10000L)) throw new RuntimeException("File " + targetFilename + " could not be copied!");
				if (!new File(targetFilename).exists()) throw new RuntimeException("File " + targetFilename + " not found!");
				
				// parse the copied document, let the converter update it and write it back
				Document targetDoc = ContentHandler.getDocumentFromZipFile(new File(targetFilename));
				targetDoc = documentConverter.update(targetDoc);
				ContentHandler.createZipFileFromDocument(new File(targetFilename), targetDoc);
			}
		}
	}

	/**
	 * @param overwrite           if false overwrite file raises an exception
	 * @param comment_if_blocked  if true comment_char "_" is added to the destination filename if the file is blocked in some way
	 * @param size                expected size used for the progress output, -1 if unknown
	 * @return true if the file was copied
	 */
	private boolean copy(String source, String destination, boolean overwrite, boolean comment_if_blocked, long size) {
		// The step sets how many bytes lie between progress dots. With size 10000 the step is 400,
		// so the first read prints a dot and each later dot needs another 400 bytes. Since
		// nextStep grows by one step per read, each 20000-byte read prints at most one dot.
		long step = (size!=-1 ? size / 25 : 1000000);
		long nextStep = 0;
		boolean file_commented = false;
		FileInputStream is = null;
		FileOutputStream os = null;
		try {
			File outFile = new File(destination);
			// With the blocked option on, a destination that can't be deleted is written as name +
			// "_" instead, and a rename line is noted for later.
			if (outFile.exists()) {
				if (!overwrite) throw new Exception("overwriting file not allowed");
				if (!outFile.delete()) {
					if (!comment_if_blocked) throw new Exception("could not delete file");
					destination = destination + "_";
					file_commented = true;
					System.out.print("...blocked....");
				}
			}
			is = new FileInputStream(source);
			os = new FileOutputStream(destination);
			byte[] bytes = new byte[20000];
			int totalLen = 0;
			while (true) {
				int len = is.read(bytes);
				if (len == -1) break;
				os.write(bytes, 0, len);
				totalLen += len;
				if (totalLen > nextStep) {
					nextStep += step;
					System.out.print(".");
				}
			}
			// The streams are closed only on the normal path; the catch below closes whatever was
			// opened and swallows close errors, so every failure ends as false.
			is.close();
			
			os.flush();
			os.close();
			
			if (file_commented) {
				FileOutputStream updateFile;
				updateFile = new FileOutputStream("update.todo");
				// The line has the form rename<millis>=<path_>,<path>, naming the blocked target
				// that should replace the original.
				updateFile.write(("rename" + System.currentTimeMillis() + "=" + destination + "," + destination.substring(0, destination.length() - 1)).getBytes());
				updateFile.close();
			}
			System.out.println(".ok");
			return true;
		} catch (Exception ex) {
			System.out.println(".failed ('" + ex.getMessage() + "')");
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
			}
			return false;
		}
	}
	
	/**
	 * Any failure is printed as a stack trace and main returns normally.
	 */
	public static void main(String[] args)
	{
		try
		{
			String driverClass     = "com.mysql.jdbc.Driver";
			String connectionURL   = "jdbc:mysql://localhost/content_db?user=root&password=YOUR_PASSWORD";
			String sourcePathForZip  = "C:/Anwendungen/ContentTool Standalone";
			String targetExportPath  = "C:/Anwendungen/ContentTool Standalone/content";
			// Arguments, when given: driver class, connection URL, zip folder, export folder.
			if (args.length == 4) {
				driverClass = args[0];
				connectionURL = args[1];
				sourcePathForZip = args[2];
				targetExportPath = args[3];
			}
			
			// The exporter always uses the table prefix "cnt" and a ContentUpdater as the document
			// converter.
			ExportToLocalDatabase export = new ExportToLocalDatabase(driverClass, connectionURL, sourcePathForZip, targetExportPath, "cnt", new ContentUpdater(0.2));
			export.export();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();	
		}
	}
}
