/*
 * Stores content documents for an editor, keeping metadata and relations in SQL tables and each
 * document's ZIP package as doc_<doc_rec_id>.zip under a storage directory. All methods share one
 * JDBC connection opened by the constructor and build table names from tablePrefix, so a prefix
 * change affects every later call. updateDatabase brings an existing schema up to version 3,
 * saveFile turns an uploaded ZIP into rows and a stored ZIP, and the getters rebuild Document,
 * filter and anchor objects from rows or map rows to stored files. Most methods print
 * SQLExceptions and return -1, false, null or an empty result instead of throwing.
 */
package content.server;

import content_editor.content.ContentHandler;
import content_editor.content.dataHolder.AnchorDefinition;
import content_editor.content.dataHolder.AnchorFilter;
import content_editor.content.dataHolder.AnchorFilterGroup;
import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;
import content_editor.content.dataHolder.Topic;
import content_editor.content.dataHolder.UnsupportedNodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Database backend for content
 */
public class ContentServer {
	/**
	 * Index constants into the array from getServerInfo: driver class at 0, connection URL at 1,
	 * storage path at 2.
	 */
	public static final int SI_DRIVER_CLASS = 0;
	public static final int SI_CONNECTION_URL = 1;
	public static final int SI_STORAGE_PATH = 2;
	
	/**
	 * Prepended with an underscore to each table name, so the default "cnt" gives names such as
	 * cnt_document; it is joined into the SQL text itself, not bound as a parameter.
	 */
	private String tablePrefix = "cnt";
	/**
	 * Always ends with File.separator after construction, so file names can be appended directly,
	 * as in storagePath + "doc_17.zip".
	 */
	private String storagePath;
	private String[] serverInfo;
	/**
	 * The one connection used by every query in this class; nothing here closes it after a
	 * successful construction.
	 */
	private Connection con;
	
	
	/**
	 * Loads the JDBC driver by name and connects before the storage directory is checked, which is
	 * why the failure path closes the connection before throwing.
	 */
	public ContentServer(String driverClass, String connectionURL, String storagePath) 
	throws SQLException, ClassNotFoundException, FileNotFoundException {
		Class.forName(driverClass);
		con = DriverManager.getConnection(connectionURL);
		this.storagePath = storagePath;
		
		// Appending the separator here lets every later path be built by plain concatenation;
		// "/data" becomes "/data/" on Unix.
		if(!this.storagePath.endsWith(File.separator)){
			this.storagePath += File.separator;
		}

		File path = new File(this.storagePath);
		
		// A path that exists but is a regular file is rejected the same way as a missing one.
		if (path.exists() && path.isDirectory()) {
			serverInfo = new String[3];
			serverInfo[SI_DRIVER_CLASS] = driverClass;
			serverInfo[SI_CONNECTION_URL] = connectionURL;
			// Stores the storagePath argument as passed, so this entry may lack the trailing
			// separator that the field has.
			serverInfo[SI_STORAGE_PATH] = storagePath;
		} else {
			// Without this the connection opened above would stay open, since the caller gets no
			// object to close it through.
			con.close();
			throw new FileNotFoundException("StoragePath not found! " + this.storagePath);	
		}
	}
	

	/**
	 * Returns the array itself, so changes made by a caller show up in later calls.
	 */
	public String[] getServerInfo() {
		return serverInfo;
	}
	
	
	/**
	 * Takes effect for every statement built after the call, including updateDatabase.
	 */
	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}

	
	public String getTablePrefix() {
		return this.tablePrefix;
	}
	
	
	
	/**
	 * Creates or updates the content server database.
	 * @throws SQLException
	 */
	public void updateDatabase() throws SQLException {
		PreparedStatement pstm_tmp, pstm;
		ResultSet res;	
		
		// The info table has to exist before the version can be read, so it is created first and
		// left unchanged when present.
		pstm_tmp = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + tablePrefix + "_database_info " +
										"(name VARCHAR(255) NOT NULL primary key, " +
										"value VARCHAR(255) NOT NULL)");
		pstm_tmp.executeUpdate();
		pstm_tmp.close();		
		
		// Stays 0 when no 'version' row exists, which makes all three steps below run.
		int currentVersion = 0;
		pstm = con.prepareStatement("SELECT value " +
									"FROM " + tablePrefix + "_database_info " +
									"WHERE name='version'");
		res = pstm.executeQuery();
		
		// The value column is VARCHAR; getInt relies on the driver converting text such as "2" to
		// a number.
		if (res.next()) {
			currentVersion = res.getInt(1);
		}
		res.close();		
		pstm.close();
		
		
		// Version 1 ---------------------------------------------------------
		if (currentVersion < 1) {
			// Steps are cumulative and ordered: a database at version 1 skips this block and runs
			// only the version 2 and 3 blocks, while a fresh one runs all three in turn.
			pstm_tmp = con.prepareStatement("ALTER TABLE " + tablePrefix + "_document " +
											"MODIFY doc_content LONGBLOB");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();

			pstm_tmp = con.prepareStatement("DROP TABLE IF EXISTS " + tablePrefix + "_database_version");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();
			
			// Version 1 inserts the version row, and later steps only update it, so this insert
			// must precede them; it runs after the schema statements, so if one of them throws,
			// the SQLException propagates and the earlier version stays recorded.
			pstm_tmp = con.prepareStatement("INSERT INTO " + tablePrefix + "_database_info " +
											"(name, value) " +
											"VALUES ('version', '1')");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();	
		}
		
		
		// Version 2 ---------------------------------------------------------
		if (currentVersion < 2) {
			// Adds the two timestamp columns that saveFile fills on insert and on modification.
			pstm_tmp = con.prepareStatement("ALTER TABLE " + tablePrefix + "_document " +
											"ADD date_of_creation TIMESTAMP, " +
											"ADD date_of_change TIMESTAMP");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();	
			
			pstm_tmp = con.prepareStatement("UPDATE " + tablePrefix + "_document " +
											"SET date_of_creation=?, date_of_change=?");
			
			// Existing rows have no real dates, so both columns are backfilled with the current
			// time.
			pstm_tmp.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			pstm_tmp.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			pstm_tmp.executeUpdate();
			pstm_tmp.close();	
			
			pstm_tmp = con.prepareStatement("UPDATE " + tablePrefix + "_database_info " +
											"SET value='2' WHERE name='version'");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();	
		}

		// Version 3 ---------------------------------------------------------
		if (currentVersion < 3) {
			// Adds the column that saveFile writes from the topic's "page_url" meta value and that
			// the document getters read back.
			pstm_tmp = con.prepareStatement("ALTER TABLE " + tablePrefix + "_document " +
											"ADD page_url VARCHAR(255)");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();
			
			pstm_tmp = con.prepareStatement("UPDATE " + tablePrefix + "_database_info " +
											"SET value='3' WHERE name='version'");
			pstm_tmp.executeUpdate();
			pstm_tmp.close();	
		}
	}
	
	
	
	/**
	 * Saves the content file to database.
	 * @param zipFile Content file to save
	 * @return Doc_id of saved content file
	 * @throws IOException
	 * @throws SAXException
	 * @throws UnsupportedNodeException
	 */
	public int saveFile(File zipFile) 
	throws IOException, SAXException, UnsupportedNodeException {
		// Both the document and its change log come from the uploaded ZIP; a null change log
		// together with a missing document id marks a brand-new document below.
		Document doc = ContentHandler.getDocumentFromZipFile(zipFile);
		Vector changeLog = ContentHandler.getChangeLogFromZipFile(zipFile);
		// Returns the document id of the record written or found, otherwise -1. SQL errors are
		// printed and give -1.
		int key = -1;
		// Set to true only when the document id is present but no row exists for that id and
		// language, meaning a new language variant of a known document is being uploaded.
		boolean addLngVar = false;
		
		
		// Look, if another variant of the same document already exists
		// and add a new language variant (if so),
		// otherwise create a new document.
		if((doc.getDocumentId() != null) && (!doc.getDocumentId().equals("")) ) {
			// If this lookup throws, addLngVar stays false and the upload continues down the path
			// chosen by the condition below.
			try {
				PreparedStatement pstm_tmp = 
					con.prepareStatement("SELECT * " +
										 "FROM " + tablePrefix + "_document " +
										 "WHERE document_id = ? " +
										 "AND language_id = ?");
			
				// Integer.valueOf throws an unchecked NumberFormatException for a non-numeric id,
				// which this catch block does not handle.
				pstm_tmp.setInt(1, Integer.valueOf(doc.getDocumentId()));
				pstm_tmp.setInt(2, Integer.valueOf(doc.getLanguageId()));

				ResultSet res_tmp = pstm_tmp.executeQuery();
				
				if (!res_tmp.next()) {
					// no datasets found
					addLngVar = true;	
				} 
				
				res_tmp.close();
				pstm_tmp.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}

		
		// create new 
		if(((changeLog == null) && ((doc.getDocumentId() == null) || doc.getDocumentId().trim().equals(""))) || 
		   (addLngVar == true)) {
			// Example: id null and no change log gives a new document; id "5" with language "2"
			// and no (5, 2) row gives a new variant; id "5" with an existing (5, 2) row goes to
			// the modify branch.
			try{			
				// "0" acts as a placeholder id, replaced below by the generated doc_rec_id once
				// the row exists.
				if(	(doc.getDocumentId() == null) ||
					(doc.getDocumentId().equals(""))) {
					doc.setDocumentId("0");
				}
				Media media[] = doc.getMedia();
				int languageId = Integer.valueOf(doc.getLanguageId());
				String topicTitle = doc.getTopic().getMeta("title");
				String docType = doc.getTopic().getMeta("doctype");
				String pageUrl = doc.getTopic().getMeta("page_url");
				String topicContent = doc.getTopic().getTopicContent();
				int documentId = Integer.valueOf(doc.getDocumentId());
				
				
				//old versions have no doc type
				if (docType == null || docType.equals("")) {
					// Documents with no doctype meta value are stored with the type "bb".
					docType = "bb";
				}
	
				
				//create a new document entry
				StringBuffer query = new StringBuffer("INSERT INTO \t" + tablePrefix + "_document " +
													  "\t\t\t\t(language_id," +
													  "\t\t\t\tdoc_title," +
													  "\t\t\t\tdocument_id," +
													  "\t\t\t\tdoc_type," +
													  "\t\t\t\tpage_url," +
													  "\t\t\t\tdoc_content," +
													  "\t\t\t\tdate_of_creation," +
													  "\t\t\t\tdate_of_change) " +
													  "VALUES \t\t(?, ?, ?, ?, ?, ?, ?, ?)");
	
				// Both timestamps get the insert time, so a fresh row has the same creation and
				// change dates.
				PreparedStatement pstm = con.prepareStatement(query.toString());
				pstm.setInt(1, languageId);
				pstm.setString(2, topicTitle);
				pstm.setInt(3, documentId);
				pstm.setString(4, docType);
				pstm.setString(5, pageUrl);
				pstm.setString(6, topicContent);
				pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
				pstm.setTimestamp(8, new Timestamp(System.currentTimeMillis()));	
				pstm.execute();
				
				// The generated key is the new row's doc_rec_id; when none comes back, no media
				// rows or ZIP are written and key stays -1.
				ResultSet res = pstm.getGeneratedKeys();
	
				if (res.next()) {
					int docRecId = res.getInt(1);
					// For a language variant, key is the shared document_id that the upload
					// carried, for example 5.
					key = documentId;
					
					// newly created documents have no id. In this case documentId = docRecId
					if (documentId == 0) {
						// A new document takes its own doc_rec_id as document_id: generated key 17
						// updates document_id from 0 to 17 and makes 17 the result.
						query = new StringBuffer("UPDATE " + tablePrefix + "_document " +
												 "SET document_id=? " +
												 "WHERE doc_rec_id=?");
						
						PreparedStatement pstm2 = con.prepareStatement(query.toString());
						pstm2.setInt(1, docRecId);
						pstm2.setInt(2, docRecId);
						pstm2.execute();
						pstm2.close();
						
						key = docRecId;
					}

					
					
					// insert new medias
					for (int i = 0; i < media.length; i++) {
						query = new StringBuffer("INSERT INTO " + tablePrefix + "_media " +
										  		 "(media_title, contenttype, doc_rec_id)");
					
						query.append(" VALUES(?, ?, ?)");
						
						PreparedStatement pstm2 = con.prepareStatement(query.toString());
						pstm2.setString(1, media[i].getMeta("name"));
						pstm2.setString(2, media[i].getMeta("contenttype"));
						pstm2.setInt(3, docRecId);
			
						pstm2.execute();
						pstm2.close();				
					}		
		
					// Save zipFile in storagePath
					if(!addLngVar) {
						doc.setDocumentId(String.valueOf(docRecId));
					}
					
					// The file name uses doc_rec_id rather than document_id, because each language
					// variant has its own row and file.
					ContentHandler.createZipFileFromDocument(new File(storagePath + "doc_" + docRecId + ".zip"), doc);
				}
	
				// Reached on every successful insert, whether or not a key came back.
				res.close();
				pstm.close();
			} catch (SQLException e) {
				e.printStackTrace();
				key = -1;
			}
		} else { // modify existing document
			try{
				// Modify branch: the uploaded document is merged into the stored copy according to
				// the change log, then the stored ZIP is rewritten.
				Media media[] = doc.getMedia();
				int languageId = Integer.valueOf(doc.getLanguageId());
				int documentId = Integer.valueOf(doc.getDocumentId());
				// Stays -1 if no row matches the id and language; key then stays -1, and later
				// statements use -1 as doc_rec_id and match no row.
				int docRecId = -1;
				String topicTitle = doc.getTopic().getMeta("title");
				String topicContent = doc.getTopic().getTopicContent();

				// find assigned doc_rec_id
				PreparedStatement pstm = con.prepareStatement("SELECT doc_rec_id " +
															  "FROM " + tablePrefix + "_document " +
															  "WHERE document_id=? AND language_id=?");
				  
				pstm.setInt(1, documentId);
				pstm.setInt(2, languageId);
				ResultSet res = pstm.executeQuery();
				
				if(res.next()) {
					docRecId = res.getInt(1);
					key = documentId;
				}

				// Load zipFile from storagePath
				res.close();
				pstm.close();
				
				// The same doc_<doc_rec_id>.zip name used when the document was created.
				File documentFile = new File(storagePath + "doc_" + docRecId + ".zip");
				
				// Consistency: doc exists in dataBase, but not in storagePath
				if(!documentFile.exists()) {
					// If the database row exists but the file does not, the uploaded document is
					// written as the stored copy so that the load below has a file to read.
					ContentHandler.createZipFileFromDocument(documentFile, doc);
				}
				
				// oldDoc is the stored version that the change log entries are applied to; doc is
				// only the source of the new values.
				Document oldDoc = ContentHandler.getDocumentFromZipFile(documentFile);

				
				// Go through changelog
				if(changeLog != null) {
					// Entries are applied in log order, so an add followed by a removal of the
					// same file leaves it removed.
					for(int i = 0; i < changeLog.size(); i++) {
						ChangeLogEntry entry = (ChangeLogEntry) changeLog.elementAt(i);
						
						System.out.print("Changelog: ");
						
						// media added
						if(entry.getAction().equals("ADDED_FILE")) {
							System.out.println("Media added - " + entry.getParam());
							
							// Media neu?
							for(int j = 0; j < media.length; j++) {
								// Only media present in the uploaded document can be added; a log
								// entry naming an unknown file inserts nothing.
								if(media[j].getMeta("name").equals(entry.getParam())) {
									System.out.println("> success");
									StringBuffer query = new StringBuffer("INSERT INTO " + tablePrefix + "_media " +
														  	 "(media_title, contenttype, doc_rec_id) ");
									
									query.append("\t\tVALUES (?, ?, ?) ");
									
									// Reuses pstm, whose lookup statement was already closed
									// above.
									pstm = con.prepareStatement(query.toString());
									
									pstm.setString(1, entry.getParam());
									pstm.setString(2, media[j].getMeta("contenttype"));
									pstm.setInt(3, docRecId);
				
									pstm.execute();		
									// The generated media id is copied onto the media object, so
									// the rewritten ZIP carries the database id.
									res = pstm.getGeneratedKeys();
									
									if(res.next()) {
										media[j].setMediaId(res.getString(1));
									}
									
									res.close();
									pstm.close();
									
									// The media is removed first and then added, so oldDoc gets
									// the uploaded object that now has its new id.
									oldDoc.removeMedia(media[j]);
									oldDoc.addMedia(media[j]);
									break;
								}
							}
						}
						// media removed
						else if(entry.getAction().equals("REMOVED_FILE")) {
							System.out.println("Media removed - " + entry.getParam());
							
							// A Media holding only the name serves as the key for removeMedia,
							// because the removed file is no longer in the uploaded document.
							Media m = new Media();
							m.addMeta("name", entry.getParam());
							
							oldDoc.removeMedia(m);
							
							// Deletes by title within this doc_rec_id, so same-named media of
							// other language variants keep their rows.
							StringBuffer query = new StringBuffer("DELETE FROM " + tablePrefix + "_media " +
												 "WHERE media_title=? AND doc_rec_id=?");
							
							pstm = con.prepareStatement(query.toString());
							pstm.setString(1, entry.getParam());
							pstm.setInt(2, docRecId);
		
							pstm.execute();		
							pstm.close();
							
							System.out.println("> success");
						}
						// topic changed
						else if(entry.getAction().equals("CHANGED_TOPIC")) {
							System.out.println("Topic changed - " + entry.getParam());
							// doc_content in the database is updated only for this log action; the
							// later update outside the loop writes the title and the change date
							// only.
							oldDoc.setTopic(doc.getTopic());
					
							// Update database record
							StringBuffer query = new StringBuffer("UPDATE " + tablePrefix + "_document " +
																  "SET doc_title=?, " +
																  "doc_content=? " +
																  "WHERE doc_rec_id=?");
							
							pstm = con.prepareStatement(query.toString());
							pstm.setString(1, topicTitle);
							pstm.setString(2, topicContent);
							pstm.setInt(3, docRecId);
		
							pstm.execute();		
							pstm.close();
							System.out.println("> success");
						}
					}
				}
				
				// save changes to storagePath
				oldDoc.setTopic(doc.getTopic());
				oldDoc.getTopic().addMeta("title", doc.getTopic().getMeta("title"));
			
				// After the change log, the topic and title are always taken from the upload, and
				// date_of_change is set even when the log was null or empty.
				StringBuffer query = new StringBuffer("UPDATE " + tablePrefix + "_document " +
													  "SET doc_title=?, " +
													  "date_of_change=? " +
													  "WHERE doc_rec_id=?");
							
				pstm = con.prepareStatement(query.toString());
				pstm.setString(1, topicTitle);
				pstm.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
				pstm.setInt(3, docRecId);
		
				pstm.execute();		
				pstm.close();
						
				// Save zipFile in storagePath
				File newDocFile = new File(storagePath + "doc_" + docRecId + ".zip");
				// Overwrites the stored ZIP with the merged oldDoc, so media not touched by the
				// change log remain from the stored version.
				ContentHandler.createZipFileFromDocument(newDocFile, oldDoc);
				
			} catch (SQLException e){
				e.printStackTrace();
				key = -1;
			}
		}
		
		return key;
	}
	


	
	/**
	 * Returns array of documents that are not assigned to filters.
	 * @return Array of unassigned documents
	 */
	public Document[] getUnassignedDocuments (){
		// Returns one Document per language row whose document_id has no filter group relation; on
		// an SQLException the rows read so far are returned.
		Vector documents = new Vector();
		
		try {
			// The LEFT JOIN with b.document_id IS NULL keeps exactly those documents that have no
			// row in the relation table.
			StringBuffer query = new StringBuffer("SELECT\ta.document_id, ") 
							 .append("\t\t\ta.language_id, ") 
							 .append("\t\t\ta.doc_rec_id, ")
							 .append("\t\t\ta.doc_title, ") 
							 .append("\t\t\ta.doc_content, ")
							 .append("\t\t\ta.doc_type, ") 
							 .append("\t\t\ta.page_url ") 
							 .append("FROM\t\t" + tablePrefix + "_document AS a ")
							 .append("LEFT JOIN " + tablePrefix + "_document_filtergroup_rel AS b ")
							 .append("ON (a.document_id = b.document_id) ")
							 .append("WHERE b.document_id IS NULL ")
							 .append("ORDER BY a.document_id ASC, a.language_id ASC");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			ResultSet res = pstm.executeQuery();
			
			// Column numbers follow the SELECT list: 1 document_id, 2 language_id, 4 title, 5
			// content, 6 type, 7 page_url.
			while (res.next()){
				Document doc = new Document();
				Topic topic = new Topic();
				
				doc.setDocumentId(res.getString(1));
				doc.setLanguageId(res.getString(2));
				
				topic.addMeta("title", res.getString(4));
				topic.addMeta("doctype", res.getString(6));

				// page_url is added only when non-null, so older rows from before version 3 yield
				// a topic without that key.
				if(res.getString(7) != null) {
					topic.addMeta("page_url", res.getString(7));
				}
				
				topic.setTopicContent(res.getString(5));
				doc.setTopic(topic);
				
				documents.addElement(doc);
			}
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// An empty result, from no rows or from an early SQLException, gives a zero-length array,
		// not null.
		return (Document[]) documents.toArray(new Document[0]);
	}
	
	
	
	/**
	 * Returns array of documents that are assigned to filters.
	 * @return Array of assigned documents
	 */
	public Document[] getAssignedDocuments (){
		// Unlike the unassigned query, the join keeps one row per relation, so a document in two
		// filter groups is returned twice for each language.
		Vector documents = new Vector();
		
		try {
			// NOT(b.document_id IS NULL) turns the LEFT JOIN into a match on at least one relation
			// row.
			StringBuffer query = new StringBuffer("SELECT\ta.document_id, ") 
							 .append("\t\t\ta.language_id, ") 
							 .append("\t\t\ta.doc_rec_id, ")
							 .append("\t\t\ta.doc_title, ") 
							 .append("\t\t\ta.doc_content, ")
							 .append(" \t\ta.doc_type, ")
							 .append(" \t\ta.page_url ")
							 .append("FROM\t\t" + tablePrefix + "_document AS a ")
							 .append("LEFT JOIN " + tablePrefix + "_document_filtergroup_rel AS b ")
							 .append("ON (a.document_id = b.document_id) ")
							 .append("WHERE NOT(b.document_id IS NULL) ")
							 .append("ORDER BY a.document_id ASC, a.language_id ASC");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			ResultSet res = pstm.executeQuery();
			
			while (res.next()){
				Document doc = new Document();
				Topic topic = new Topic();
				
				doc.setDocumentId(res.getString(1));
				doc.setLanguageId(res.getString(2));
				
				topic.addMeta("title", res.getString(4));
				topic.addMeta("doctype", res.getString(6));
				
				if(res.getString(7) != null) {
					topic.addMeta("page_url", res.getString(7));
				}
				
				topic.setTopicContent(res.getString(5));
				doc.setTopic(topic);
				
				documents.addElement(doc);
			}
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return (Document[]) documents.toArray(new Document[0]);
	}
	
	
	
	/**
	 * Returns array of all documents.
	 * @return Array of all documents
	 */
	public Document[] getDocuments() {
		// -1 is the value that drops the WHERE clause in the overload.
		return getDocuments(-1);
	}
	
	
	
	/**
	 * Returns array of documents.
	 * @param documentId - Id of an specific document to load. If -1, all documents will be loaded.
	 * @return Array of all or one specific documents
	 */
	public Document[] getDocuments(int documentId) {
		// Any negative documentId loads all rows; zero or more restricts to that document_id,
		// giving one Document per language.
		Vector documents = new Vector();
		
		try {
			// The WHERE clause and its placeholder are added only for documentId >= 0, and the
			// bind below uses the same test so the two always agree.
			StringBuffer query = new StringBuffer("SELECT\tdocument_id, ") 
							 .append("\t\t\tlanguage_id, ") 
							 .append("\t\t\tdoc_rec_id, ")
							 .append("\t\t\tdoc_title, ") 
							 .append("\t\t\tdoc_content, ")
							 .append("\t\t\tdoc_type, ")
							 .append("\t\t\tpage_url ")
							 .append("FROM\t\t" + tablePrefix + "_document ")
							 .append((documentId < 0) ? "" : "WHERE document_id=? ")
							 .append("ORDER BY document_id ASC, language_id ASC");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			
			// Binding without the placeholder in the SQL would fail, which is why this check
			// repeats the one used when building the query.
			if(documentId >= 0) {
				pstm.setInt(1, documentId);
			}
			
			ResultSet res = pstm.executeQuery();
			
			while (res.next()){
				Document doc = new Document();
				Topic topic = new Topic();
				
				doc.setDocumentId(res.getString(1));
				doc.setLanguageId(res.getString(2));
				
				topic.addMeta("title", res.getString(4));
				topic.addMeta("doctype", res.getString(6));
				
				if(res.getString(7) != null) {
					topic.addMeta("page_url", res.getString(7));
				}
				
				topic.setTopicContent(res.getString(5));
				doc.setTopic(topic);
				
				documents.addElement(doc);
			}
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return (Document[]) documents.toArray(new Document[0]);
	}
	
	
	
	/**
	 * Returns a document file with requested document-Id and language-Id
	 * @param documentId Id of the document
	 * @param languageId Id of the language, that is requested
	 * @return File-handle to the ZIP-File that holds the requested documents data
	 */
	public File getFile(int documentId, int languageId) {
		// Maps an id and language to the stored ZIP path; it returns null when no row matches or
		// on an SQLException, but the file itself is not checked.
		try {
			StringBuffer query = new StringBuffer("SELECT\tdocument_id, ") 
							 .append("\t\t\tlanguage_id, ") 
							 .append("\t\t\tdoc_rec_id, ")
							 .append("\t\t\tdoc_title, ") 
							 .append("\t\t\tdoc_content ")
							 .append("FROM\t\t" + tablePrefix + "_document ")
							 .append("WHERE\tdocument_id = ? ")
							 .append("AND\t\tlanguage_id = ?");
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, documentId);
			pstm.setInt(2, languageId);
			ResultSet res = pstm.executeQuery();
						
			// With no row there is no doc_rec_id to build a name from, so null is returned after
			// closing the statement.
			if (!res.next()){
				res.close();
				pstm.close();
				return null;
			}

			// Column 3 is doc_rec_id, so document 5 in language 2 stored as row 17 maps to
			// doc_17.zip.
			File file = new File(storagePath + "doc_" + res.getString(3) + ".zip");
			res.close();
			pstm.close();
			return file;
		} catch (SQLException e) {
			e.printStackTrace();
			return null; 
		}
	}
	
	
	
	/**
	 * Returns languages for the given documents
	 * @param documentId ID of the document
	 * @return Vector holding strings of the language-ids
	 */
	public Vector getLanguagesForDocument (int documentId) {
		// Language ids are returned as strings in whatever order the database gives, since the
		// query has no ORDER BY; an SQLException yields the ids collected so far.
		Vector ids = new Vector();

		try {
			StringBuffer query = new StringBuffer("SELECT\tlanguage_id ") 
							 .append("FROM\t\t" + tablePrefix + "_document ")
							 .append("WHERE\tdocument_id = ?");
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, documentId);
			
			ResultSet res = pstm.executeQuery();
			
			while (res.next()){
				ids.addElement(res.getString(1));
			}
			res.close();
			pstm.close();
			
			return ids;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return ids;
	}
	
	
	
	/**
	 * Returns the Documents for the filter group
	 * @param groupId - the filter group id to fetch all documents for
	 * @return Vector holding strings of the document-ids
	 */
	public Vector getDocumentIDsForGroup (int groupId) {
		// Returns the distinct document ids related to the group as strings in ascending order, or
		// what was read before an SQLException.
		Vector ids = new Vector();

		try {
			// DISTINCT collapses repeated relation rows for the same document into one id.
			StringBuffer query = new StringBuffer("SELECT\tDISTINCT(document_id) ") 
			 				 .append("FROM\t\t" + tablePrefix + "_document_filtergroup_rel ")
			 				 .append("WHERE\tfiltergroup_id = ? ")
			 				 .append("ORDER BY document_id ASC");
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, groupId);
			
			ResultSet res = pstm.executeQuery();
			
			while (res.next()){
				ids.addElement(res.getString(1));
			}
			res.close();
			pstm.close();
			
			return ids;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return ids;
	}
	
	
	
	/**
	 * Returns the document files assigned to a filter group
	 * @param groupId Id of the filter group
	 * @return Array of ZIP-Files of the assigned documents
	 */
	public File[] getFilesForGroup (int groupId) {
		// Gives one File per language variant of every document related to the group; the files
		// are not checked for existence and the order is left to the database.
		Vector files = new Vector();
		
		try {
			// The inner join across the relation table keeps only documents with a row for this
			// group.
			StringBuffer query = new StringBuffer("SELECT\ta.document_id, ") 
 				 		     .append("\t\t\ta.language_id, ") 
 				 		     .append("\t\t\ta.doc_rec_id, ")
 				 		     .append("\t\t\ta.doc_title, ") 
 				 		     .append("\t\t\ta.doc_content ")
 				 		     .append("FROM\t\t" + tablePrefix + "_document AS a, ")
 				 		     .append("\t\t\t" + tablePrefix + "_document_filtergroup_rel AS b ")
 				 		     .append("WHERE\ta.document_id = b.document_id ")
 				 		     .append("AND\t\tb.filtergroup_id = ?");
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, groupId);
			
			ResultSet res = pstm.executeQuery();
			
			// Column 3 is doc_rec_id, matching the names that saveFile writes.
			while (res.next()){
				files.addElement(new File(storagePath + "doc_" + res.getString(3) + ".zip"));
			}
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return (File[]) files.toArray(new File[0]);
	}

	
	
	/**
	 * Reads all available filter values from the database
	 * @return anchorfilters stored in the database 
	 */
	public AnchorFilter[] getFilters () {
		// Reads every row of the _filtergroup table, where each row is one filter name and value
		// within a group, ordered by filter_id.
		try {
			StringBuffer query = new StringBuffer("SELECT\tfiltergroup_id, ") 
			 		     .append("\t\t\tFilterFieldName, ") 
			 		     .append("\t\t\tFilterFieldValue, ") 
				 		 .append("\t\t\tfilter_id ")
			 		     .append("FROM\t\t" + tablePrefix + "_filtergroup ")
			 		     .append("ORDER BY filter_id ASC");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			ResultSet res = pstm.executeQuery();
	
			Vector filters = new Vector();

			while (res.next()) {
				AnchorFilter filter = new AnchorFilter();
				
				filter.setGroupId(res.getInt(1));
				filter.setFilterName(res.getString(2));
				filter.setFilterValue(res.getString(3));
				filter.setFilterId(res.getInt(4));
				filters.addElement(filter);
			}
			res.close();
			pstm.close();
			
			// An empty table gives a zero-length array; null is returned only after an
			// SQLException, so callers must handle both.
			return (AnchorFilter[]) filters.toArray(new AnchorFilter[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Reached only through the catch block.
		return null;
	}
	
	
	
	/**
	 * Returns the anchors for a document
	 * @param documentId ID of document
	 * @return an array of anchorDefinitions
	 */
	public AnchorDefinition[] getDocumentAnchors (int documentId) {
		// Finds anchors through the filter groups related to the document; an anchor linked by
		// several relation rows for the same document appears once per row.
		try {
			// b.document_id is selected but only the anchor id is copied into each result.
			StringBuffer query = new StringBuffer("SELECT\ta.anchor_id, ") 
			 		     .append("\t\t\ta.filtergroup_id, ")
			 		     .append("  \t\tb.document_id ")
			 		     .append("FROM\t\t" + tablePrefix + "_anchor AS a, ")
			 		     .append(" \t\t" + tablePrefix + "_document_filtergroup_rel AS b ")
			 		     .append("WHERE\ta.filtergroup_id = b.filtergroup_id ")
			 		     .append("AND \t\tb.document_id = ?");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, documentId);
			ResultSet res = pstm.executeQuery();
	
			Vector anchorDefinitions = new Vector();

			// Only the id is set; group and document information from the row is not kept.
			while (res.next()) {
				AnchorDefinition anchorDefinition = new AnchorDefinition();
				
				anchorDefinition.setId(res.getInt(1));
				anchorDefinitions.addElement(anchorDefinition);
			}
			res.close();
			pstm.close();
			
			return (AnchorDefinition[]) anchorDefinitions.toArray(new AnchorDefinition[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Returns the filter groups fetched from the database
	 * @return array of filtergroups
	 */
	public AnchorFilterGroup[] getFilterGroups () {
		// Returns one group per _anchor row, pairing anchor_id with filtergroup_id, or null after
		// an SQLException.
		try {
			StringBuffer query = new StringBuffer("SELECT\tanchor_id, ") 
			 		     .append("\t\t\tfiltergroup_id ")
			 		     .append("FROM\t\t" + tablePrefix + "_anchor ");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			ResultSet res = pstm.executeQuery();
	
			Vector filterGroups = new Vector();

			while (res.next()) {
				AnchorFilterGroup group = new AnchorFilterGroup();
				
				group.setAnchorId(res.getInt(1));
				group.setGroupId(res.getInt(2));
				
				filterGroups.addElement(group);
			}
			res.close();
			pstm.close();
			
			return (AnchorFilterGroup[]) filterGroups.toArray(new AnchorFilterGroup[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Assigns document to filter group.
	 * @param doc Document to assign to filter group
	 * @param group Filter group to assign document to
	 * @return Generated key of the new assignment, else -1
	 */
	public int assignDocumentToFiltergroup (Document doc, AnchorFilterGroup group){
		// The result is -1 both for a relation that already exists and for an SQLException, so -1
		// alone does not say which happened.
		int key = -1;
		
		try {
			// Checking first keeps the same group and document pair from being related twice.
			StringBuffer query = new StringBuffer("SELECT * FROM " + tablePrefix + "_document_filtergroup_rel " +
												  "WHERE filtergroup_id=? AND document_id=?");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, group.getGroupId());
			pstm.setInt(2, Integer.valueOf(doc.getDocumentId()));

			ResultSet res = pstm.executeQuery();
			
			// An existing relation ends the method with -1 and no insert.
			if(res.next()) {
				// Datensatz bereits vorhanden, nicht erneut einfügen
				res.close();
				pstm.close();
				return -1;
			}
			res.close();
			pstm.close();
				
			// Runs only when the check above found no matching row.
			query = new StringBuffer("INSERT INTO\t" + tablePrefix + "_document_filtergroup_rel ")
						 .append("(filtergroup_id, document_id) ")
						 .append("VALUES(?, ?)");
			
			pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, group.getGroupId());
			pstm.setInt(2, Integer.valueOf(doc.getDocumentId()));

			pstm.execute();

			// Without a generated key from the driver, key stays -1 even though the row was
			// inserted.
			res = pstm.getGeneratedKeys();

			if (res.next()) {
				key = res.getInt(1);
			}
			
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return key;
	}
	
	
	
	/**
	 * Inserts filter group into database.
	 * @param group An anchor group object
	 * @return Id of inserted filter group, else -1
	 */
	public int insertNewFilterGroup (AnchorFilterGroup group) {
		// Inserts only anchor_id; the returned value is the key the database generates for the new
		// _anchor row, or -1.
		int key = -1;
		
		try{
			// The group id is not part of this insert, so the group's own id has to come from the
			// generated key.
			StringBuffer query = new StringBuffer("INSERT INTO\t" + tablePrefix + "_anchor ")
						 .append("(anchor_id) ")
						 .append("VALUES(?)");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, group.getAnchorId());

			pstm.execute();
			ResultSet res = pstm.getGeneratedKeys();
	
			if (res.next()) {
				key = res.getInt(1);
			}
			
			res.close();
			pstm.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return key;
	}
	
	
	
	/**
	 * Inserts filter into database.
	 * @param filter Filter object
	 * @return Id of inserted filter, else -1
	 */
	public int insertNewFilter (AnchorFilter filter) {
		// Inserts the group, name and value of the filter and returns the generated key of the new
		// row, or -1 when none comes back or on an SQLException.
		int key = -1;
		
		try{
			// The filter_id of the filter object is not written; deleteFilter later needs the
			// generated key to find this row.
			StringBuffer query = new StringBuffer("INSERT INTO\t" + tablePrefix + "_filtergroup ")
				 .append("(filtergroup_id, FilterFieldName, FilterFieldValue) ")
				 .append("VALUES(?, ?, ?)");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, filter.getGroupId());
			pstm.setString(2, filter.getFilterName());
			pstm.setString(3, filter.getFilterValue());

			pstm.execute();

			ResultSet res = pstm.getGeneratedKeys();
		
			if(res.next()) {
				key = res.getInt(1);
			}
			
			res.close();
			pstm.close();
		} catch (SQLException e){
			e.printStackTrace();
		}
		
		return key;
	}
	
	
	
	/**
	 * Remove specified document with dedicated language id from db.
	 * @param doc Document object
	 * @param languageId Id of the language
	 * @return true if successful, else false
	 */
	public boolean removeLanguageFromDocument (Document doc, int languageId){
		// Only the _document row for this id and language is deleted here; its media rows and ZIP
		// in storagePath are left alone by this method.
		try {
			// True is returned even when no row matched, because the affected row count is not
			// checked.
			StringBuffer query = new StringBuffer("DELETE FROM " + tablePrefix + "_document " +
												  "WHERE document_id=? AND language_id=?");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, Integer.valueOf(doc.getDocumentId()));
			pstm.setInt(2, languageId);

			pstm.execute();

			pstm.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * Remove specified document from specified filter group from db.
	 * @param doc Document object
	 * @param group Filter group object
	 * @return true if successful, else false
	 */
	public boolean removeDocumentFromFilterGroup (Document doc, AnchorFilterGroup group){
		// Removes the relation row for this pair; true also covers the case where no such row
		// existed.
		try {
			StringBuffer query = new StringBuffer("DELETE FROM " + tablePrefix + "_document_filtergroup_rel " +
												  "WHERE document_id=? AND filtergroup_id=?");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, Integer.valueOf(doc.getDocumentId()));
			pstm.setInt(2, group.getGroupId());

			pstm.execute();

			pstm.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * Delete filter group from db.
	 * @param group Filter group object
	 * @return true if successful, else false
	 */
	public boolean deleteFilterGroup (AnchorFilterGroup group ){
		// Deletes, in one MySQL-style multi-table statement, the group's _anchor rows together
		// with its filter rows and document relations.
		try{
			// The rows are found through the LEFT JOINs from _anchor, so filters or relations of a
			// group id that has no _anchor row are not deleted by this statement.
			StringBuffer query = new StringBuffer("DELETE " + tablePrefix + "_anchor, " + tablePrefix + "_filtergroup, " + tablePrefix + "_document_filtergroup_rel ")
						 .append("FROM " + tablePrefix + "_anchor ")
						 .append("LEFT JOIN " + tablePrefix + "_filtergroup ")
						 .append("ON (" + tablePrefix + "_anchor.filtergroup_id = " + tablePrefix + "_filtergroup.filtergroup_id) ")
						 .append("LEFT JOIN " + tablePrefix + "_document_filtergroup_rel ")
						 .append("ON (" + tablePrefix + "_anchor.filtergroup_id = " + tablePrefix + "_document_filtergroup_rel.filtergroup_id) ")
						 .append("WHERE " + tablePrefix + "_anchor.filtergroup_id=? ");

			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, group.getGroupId());

			pstm.execute();

			pstm.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * Delete filter from db.
	 * @param filter Filter object
	 * @return true if successful, else false
	 */
	public boolean deleteFilter (AnchorFilter filter ){
		// Deletes by filter_id alone, so only the one filter row is removed and the rest of its
		// group stays.
		try {
			StringBuffer query = new StringBuffer("DELETE FROM " + tablePrefix + "_filtergroup ")
						 .append("WHERE filter_id=? ");
			
			PreparedStatement pstm = con.prepareStatement(query.toString());
			pstm.setInt(1, filter.getFilterId());

			pstm.execute();

			pstm.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
