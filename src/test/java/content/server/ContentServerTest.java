/*
 * Tests ContentServer on a fresh database set up by DatabaseTest. Archives are written with
 * ContentHandler, as the editor hands them in, and passed to saveFile. The tests then check the
 * rows through db.query strings (columns joined by ",", each row ending ";") and read the stored
 * doc_<id>.zip files back. They cover the schema version and a repeated upgrade, new documents
 * with extra languages and change logs, and document reads together with filter group management.
 */
package content.server;

import static org.junit.jupiter.api.Assertions.*;

import content_editor.content.ContentHandler;
import content_editor.content.dataHolder.AnchorFilter;
import content_editor.content.dataHolder.AnchorFilterGroup;
import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ContentServerTest extends DatabaseTest {

	/** Writes an archive as the editor would hand it in. */
	File archive(String documentId, String language, String title, String[] media, Vector changeLog) throws Exception {
		// Each media file is written to the temp folder with its own name as content; the topic is
		// the title in [b] tags; the nanoTime in the zip name keeps successive archives of one
		// test apart.
		Document doc = new Document();
		doc.setDocumentId(documentId);
		doc.setLanguageId(language);
		doc.getTopic().addMeta("title", title);
		doc.getTopic().setTopicContent("[b]" + title + "[/b]");
		for (int i = 0; i < media.length; i++) {
			File file = new File(dir, media[i]);
			Files.write(file.toPath(), media[i].getBytes());
			Media m = new Media();
			m.setFile(file);
			m.addMeta("name", media[i]);
			m.addMeta("contenttype", "image/png");
			doc.addMedia(m);
		}
		File zip = new File(dir, "upload" + System.nanoTime() + ".zip");
		ContentHandler.createZipFileFromDocument(zip, doc, changeLog);
		return zip;
	}

	@Test
	void createsAndUpgradesOnce() throws Exception {
		// Setup has already upgraded the schema, so the version reads "3;", and the second
		// updateDatabase below must leave it so.
		assertEquals("3;", db.query("SELECT value FROM cnt_database_info WHERE name='version'"));
		String columns = db.query("SELECT column_name, data_type FROM information_schema.columns WHERE table_schema='" + db.name
				+ "' AND table_name='cnt_document' AND column_name IN ('doc_content', 'date_of_creation', 'date_of_change', 'page_url') ORDER BY column_name");
		assertEquals("date_of_change,timestamp;date_of_creation,timestamp;doc_content,longblob;page_url,varchar;", columns);
		server.updateDatabase();
		assertEquals("3;", db.query("SELECT value FROM cnt_database_info"));
		// A storage path that does not exist makes the constructor throw.
		assertThrows(FileNotFoundException.class,
				() -> new ContentServer(TestDatabase.DRIVER, db.url, new File(dir, "missing").getPath()));
	}

	@Test
	void savesNewDocumentsLanguagesAndChanges() throws Exception {
		// An empty document id makes saveFile create a document whose returned id is both
		// doc_rec_id and document_id, and that id is also written into the stored archive.
		int id = server.saveFile(archive("", "13", "Oil", new String[] {"a.png", "b.png"}, null));
		assertEquals(db.query("SELECT doc_rec_id FROM cnt_document"), id + ";");
		assertEquals(id + ",13,Oil,bb;", db.query("SELECT document_id, language_id, doc_title, doc_type FROM cnt_document"));
		assertEquals("a.png;b.png;", db.query("SELECT media_title FROM cnt_media WHERE doc_rec_id=" + id + " ORDER BY media_title"));
		Document stored = ContentHandler.getDocumentFromZipFile(new File(db.storage, "doc_" + id + ".zip"));
		assertEquals(String.valueOf(id), stored.getDocumentId());

		// The same document id with another language adds a row for that document and returns the
		// same id.
		assertEquals(id, server.saveFile(archive(String.valueOf(id), "1", "Oil (en)", new String[0], null)));
		assertEquals("1;13;", db.query("SELECT language_id FROM cnt_document WHERE document_id=" + id + " ORDER BY language_id"));

		// The log adds c.png, removes b.png and marks the topic changed; the archive carries a.png
		// and c.png, so the media rows end as a.png;c.png.
		Vector log = new Vector();
		log.add(new ChangeLogEntry("ADDED_FILE", "c.png"));
		log.add(new ChangeLogEntry("REMOVED_FILE", "b.png"));
		log.add(new ChangeLogEntry("CHANGED_TOPIC", null));
		String before = db.query("SELECT date_of_change FROM cnt_document WHERE doc_rec_id=" + id);
		// Waits over a second so that the new date_of_change can differ from the old one even at
		// whole-second precision.
		Thread.sleep(1100);
		assertEquals(id, server.saveFile(archive(String.valueOf(id), "13", "Oil new", new String[] {"a.png", "c.png"}, log)));
		assertEquals("Oil new,[b]Oil new[/b];", db.query("SELECT doc_title, doc_content FROM cnt_document WHERE doc_rec_id=" + id));
		assertNotEquals(before, db.query("SELECT date_of_change FROM cnt_document WHERE doc_rec_id=" + id));
		assertEquals("a.png;c.png;", db.query("SELECT media_title FROM cnt_media WHERE doc_rec_id=" + id + " ORDER BY media_title"));
		stored = ContentHandler.getDocumentFromZipFile(new File(db.storage, "doc_" + id + ".zip"));
		assertEquals("Oil new", stored.getTopic().getMeta("title"));
		assertEquals(2, stored.getMedia().length);
	}

	@Test
	void readsDocumentsAndManagesFilterGroups() throws Exception {
		// Gives three document rows: Oil in languages 13 and 1, and Brakes in 13.
		int oil = server.saveFile(archive("", "13", "Oil", new String[0], null));
		server.saveFile(archive(String.valueOf(oil), "1", "Oil (en)", new String[0], null));
		int brakes = server.saveFile(archive("", "13", "Brakes", new String[0], null));

		AnchorFilterGroup group = new AnchorFilterGroup();
		group.setAnchorId(42);
		group.setGroupId(server.insertNewFilterGroup(group));
		AnchorFilter filter = new AnchorFilter();
		filter.setGroupId(group.getGroupId());
		filter.setFilterName("MANUFACTURER");
		filter.setFilterValue("MAN");
		filter.setFilterId(server.insertNewFilter(filter));
		assertTrue(filter.getFilterId() > 0);

		// The assertions below expect index 1 to be the Oil row in language 13.
		Document oilDoc = server.getDocuments(oil)[1];
		assertTrue(server.assignDocumentToFiltergroup(oilDoc, group) > 0);
		// Assigning the same document to the same group again returns -1.
		assertEquals(-1, server.assignDocumentToFiltergroup(oilDoc, group));

		assertEquals(3, server.getDocuments().length);
		assertEquals("Oil", oilDoc.getTopic().getMeta("title"));
		assertEquals("bb", oilDoc.getTopic().getMeta("doctype"));
		assertEquals("[b]Oil[/b]", oilDoc.getTopic().getTopicContent());
		// Both language rows of Oil count as assigned, which leaves Brakes as the only unassigned
		// document.
		assertEquals(2, server.getAssignedDocuments().length);
		assertEquals("Brakes", server.getUnassignedDocuments()[0].getTopic().getMeta("title"));
		assertEquals(new File(db.storage, "doc_" + brakes + ".zip"), server.getFile(brakes, 13));
		// A language the document lacks gives null, not a file.
		assertNull(server.getFile(brakes, 1));
		assertTrue(server.getLanguagesForDocument(oil).containsAll(java.util.Arrays.asList("1", "13")));
		assertEquals("[" + oil + "]", server.getDocumentIDsForGroup(group.getGroupId()).toString());
		assertEquals(2, server.getFilesForGroup(group.getGroupId()).length);
		assertEquals(42, server.getDocumentAnchors(oil)[0].getId());
		assertEquals(42, server.getFilterGroups()[0].getAnchorId());
		AnchorFilter read = server.getFilters()[0];
		assertEquals("MANUFACTURER=MAN@" + group.getGroupId(), read.getFilterName() + "=" + read.getFilterValue() + "@" + read.getGroupId());

		assertTrue(server.removeLanguageFromDocument(oilDoc, 1));
		assertEquals("[13]", server.getLanguagesForDocument(oil).toString());
		assertTrue(server.removeDocumentFromFilterGroup(oilDoc, group));
		assertEquals(0, server.getDocumentIDsForGroup(group.getGroupId()).size());
		assertTrue(server.deleteFilter(read));
		assertEquals(0, server.getFilters().length);

		// The filter and the assignment are added back so that deleteFilterGroup has to clear
		// anchor, group and relation rows; the three empty results together give "".
		server.insertNewFilter(filter);
		server.assignDocumentToFiltergroup(oilDoc, group);
		assertTrue(server.deleteFilterGroup(group));
		assertEquals("", db.query("SELECT * FROM cnt_anchor") + db.query("SELECT * FROM cnt_filtergroup")
				+ db.query("SELECT * FROM cnt_document_filtergroup_rel"));
	}
}
