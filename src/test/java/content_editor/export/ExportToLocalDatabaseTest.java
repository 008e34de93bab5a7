/*
 * Exports filter groups and documents from the test database into localdb data files plus document
 * archives, and reads them back through the application-server list datasource. Documents are
 * saved as zip archives through the server, then linked to filter groups. The export is run
 * through main, and its output is checked record by record. A second test removes an archive, and
 * checks that the failure is reported and that no document data file is written.
 */
package content_editor.export;

import static org.junit.jupiter.api.Assertions.*;

import AppServer.basic.PDAppServerList;
import AppServer.basic.PDAppServerListRow;
import AppServer.basic.Session;
import AppServer.display_logic.PDMaskEquivalent;
import content.server.DatabaseTest;
import content.server.TestDatabase;
import content_editor.content.ContentHandler;
import content_editor.content.ContentUpdater;
import content_editor.content.dataHolder.AnchorFilter;
import content_editor.content.dataHolder.AnchorFilterGroup;
import content_editor.content.dataHolder.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class ExportToLocalDatabaseTest extends DatabaseTest {

	/**
	 * An empty documentId gives a new id, which is returned by saveFile; passing an existing id
	 * with another language adds that language to the same document.
	 */
	int save(String documentId, String language, String doctype, String title, String content) throws Exception {
		Document doc = new Document();
		doc.setDocumentId(documentId);
		doc.setLanguageId(language);
		doc.getTopic().addMeta("doctype", doctype);
		doc.getTopic().addMeta("title", title);
		doc.getTopic().setTopicContent(content);
		File zip = new File(dir, "upload.zip");
		ContentHandler.createZipFileFromDocument(zip, doc);
		return server.saveFile(zip);
	}

	/**
	 * The group must be inserted first, because its generated id is needed by both the filter and
	 * the document link.
	 */
	AnchorFilterGroup group(int anchor, String name, String value, int documentId) {
		AnchorFilterGroup group = new AnchorFilterGroup();
		group.setAnchorId(anchor);
		group.setGroupId(server.insertNewFilterGroup(group));
		AnchorFilter filter = new AnchorFilter();
		filter.setGroupId(group.getGroupId());
		filter.setFilterName(name);
		filter.setFilterValue(value);
		server.insertNewFilter(filter);
		Document doc = new Document();
		doc.setDocumentId(String.valueOf(documentId));
		server.assignDocumentToFiltergroup(doc, group);
		return group;
	}

	/**
	 * Points the datasource properties at the exported .config/.data pair; count -1 returns every
	 * row, and the TreeSet makes the order independent of the file.
	 */
	TreeSet<String> records(File export, String name, String fields) throws Exception {
		System.setProperty(name + ".datasourcetype", "localdb");
		System.setProperty(name + ".objectname", "LOCALDB:" + export + "/content_module/data/" + name);
		System.setProperty(name + ".neededfields", fields);
		PDAppServerList list = PDMaskEquivalent.getListDatasource(new Session(), name);
		TreeSet<String> records = new TreeSet<String>();
		for (PDAppServerListRow row : list.getBlockDataByIndex(0, -1)) {
			records.add(String.join("|", row.row_data));
		}
		return records;
	}

	void export(File export) {
		ExportToLocalDatabase.main(new String[] {TestDatabase.DRIVER, db.url, db.storage.getPath(), export.getPath()});
	}

	@Test
	void exportsFilterGroupsDocumentsAndArchives() throws Exception {
		int bb = save("", "13", "bb", "Oil", "[b]Oil[/b]");
		// Shares bb's id, so the export must list bb once per language, 13 and 1.
		save(String.valueOf(bb), "1", "bb", "Oil (en)", "[b]Oil[/b]");
		int html = save("", "13", "html", "Brakes - WoW! Wiki", "<p align=center>Brakes</p>");
		AnchorFilterGroup oilGroup = group(5, "MANUFACTURER", "MAN", bb);
		AnchorFilterGroup brakeGroup = group(5, "YEAR", "2005", html);
		File export = new File(dir, "export");
		export(export);

		for (String file : new String[] {"V_ANCHOR_FILTERGROUP.config", "V_ANCHOR_FILTERGROUP.data", "V_DOCUMENT_FILTERGROUP.config", "V_DOCUMENT_FILTERGROUP.data"}) {
			assertTrue(new File(export, "content_module/data/" + file).isFile(), file);
		}
		TreeSet<String> anchors = records(export, "V_ANCHOR_FILTERGROUP", "ANCHOR_ID;FILTERGROUP_ID;FILTERFIELDNAME;FILTERFIELDVALUE;FILTER_ID");
		// The expected filter ids 1 and 2 follow the order in which the filters were inserted.
		assertEquals("[5|" + oilGroup.getGroupId() + "|MANUFACTURER|MAN|1, 5|" + brakeGroup.getGroupId() + "|YEAR|2005|2]", anchors.toString());
		TreeSet<String> documents = records(export, "V_DOCUMENT_FILTERGROUP", "DOCUMENT_ID;LANGUAGE_ID;DOC_TITLE;DOC_CONTENT;DOC_TYPE");
		assertTrue(documents.contains(bb + "|13|Oil||bb"), documents.toString());
		assertTrue(documents.contains(bb + "|1|Oil (en)||bb"), documents.toString());
		assertTrue(documents.contains(html + "|13|Brakes - WoW! Wiki||html"), documents.toString());

		// Expects three entries in the archive folder after export.
		assertEquals(3, new File(export, "content_module/content/ALL").list().length);
		Document updated = ContentHandler.getDocumentFromZipFile(new File(export, "content_module/content/ALL/doc_" + html + ".zip"));
		// The saved title "Brakes - WoW! Wiki" is expected to come back as "Brakes", with version
		// 0.2 and the attribute value quoted.
		assertEquals("Brakes", updated.getTopic().getMeta("title"));
		assertEquals("0.2", updated.getMeta("document_version"));
		assertEquals("<p align=\"center\">Brakes</p>", updated.getTopic().getTopicContent());
	}

	@Test
	void stopsAtMissingArchive() throws Exception {
		int bb = save("", "13", "bb", "Oil", "[b]Oil[/b]");
		group(5, "MANUFACTURER", "MAN", bb);
		// Only the stored archive is removed; the database rows still point to it.
		new File(db.storage, "doc_" + bb + ".zip").delete();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream original = System.err;
		// main reports on System.err, so the stream is swapped to capture the message and put back
		// in finally, even if export throws.
		System.setErr(new PrintStream(err));
		try {
			export(new File(dir, "export"));
		} finally {
			System.setErr(original);
		}
		assertTrue(err.toString().contains("Document \"doc_" + bb + ".zip\" not found!"), err.toString());
		// The missing archive stops the export before the document data file is written.
		assertFalse(new File(dir, "export/content_module/data/V_DOCUMENT_FILTERGROUP.data").exists());
		// a caller of export sees the failure
		ExportToLocalDatabase export = new ExportToLocalDatabase(TestDatabase.DRIVER, db.url, db.storage.getPath(),
				new File(dir, "export").getPath(), "cnt", new ContentUpdater(0.2));
		// The exporter is built here with a ContentUpdater of 0.2 and "cnt" as extra arguments;
		// export must throw an IOException whose message carries the same "not found!" text.
		assertTrue(assertThrows(IOException.class, export::export).getMessage().contains("not found!"));
	}
}
