package content_editor.content;

import static org.junit.jupiter.api.Assertions.*;

import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Comment;
import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;
import content_editor.content.dataHolder.UnsupportedNodeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentHandlerTest {

	@TempDir
	File dir;

	/** A document with title, content, a comment and one media file. */
	static Document document(File dir, String mediaName) throws IOException {
		Document doc = new Document();
		doc.setDocumentId("7");
		doc.setLanguageId("13");
		doc.setRating("2");
		doc.addMeta("document_version", "0.1");
		doc.getTopic().addMeta("title", "Oil & filter");
		doc.getTopic().setTopicContent("[b]Change[/b] the oil <now>");
		Comment comment = new Comment();
		comment.setCommentId("c1");
		comment.setCommentContent("checked");
		doc.getCommentList().addComment(comment);
		File file = new File(dir, "source-" + mediaName.replace('/', '_'));
		Files.write(file.toPath(), "picture bytes".getBytes());
		Media media = new Media();
		media.setFile(file);
		media.addMeta("name", mediaName);
		media.addMeta("contenttype", "image/png");
		doc.addMedia(media);
		return doc;
	}

	@Test
	void archiveRoundTrip() throws Exception {
		File zip = new File(dir, "doc.zip");
		Vector log = new Vector();
		log.add(new ChangeLogEntry("ADDED_FILE", "round-trip.png"));
		log.add(new ChangeLogEntry("CHANGED_TOPIC", null));
		ContentHandler.createZipFileFromDocument(zip, document(dir, "round-trip.png"), log);

		Document doc = ContentHandler.getDocumentFromZipFile(zip);
		assertEquals("7", doc.getDocumentId());
		assertEquals("13", doc.getLanguageId());
		assertEquals("2", doc.getRating());
		assertEquals("0.1", doc.getMeta("document_version"));
		assertEquals("Oil & filter", doc.getTopic().getMeta("title"));
		assertEquals("[b]Change[/b] the oil <now>", doc.getTopic().getTopicContent());
		assertEquals("checked", doc.getCommentList().getComments()[0].getCommentContent());
		assertEquals("c1", doc.getCommentList().getComments()[0].getCommentId());
		Media media = doc.getMedia()[0];
		assertEquals("image/png", media.getMeta("contenttype"));
		assertEquals(new File(System.getProperty("java.io.tmpdir"), "round-trip.png").getCanonicalFile(), media.getFile().getCanonicalFile());
		assertEquals("picture bytes", new String(Files.readAllBytes(media.getFile().toPath())));

		Vector read = ContentHandler.getChangeLogFromZipFile(zip);
		assertEquals(2, read.size());
		assertEquals("ADDED_FILE", ((ChangeLogEntry) read.get(0)).getAction());
		assertEquals("round-trip.png", ((ChangeLogEntry) read.get(0)).getParam());
		assertEquals("CHANGED_TOPIC", ((ChangeLogEntry) read.get(1)).getAction());
		assertNull(((ChangeLogEntry) read.get(1)).getParam());

		File plain = new File(dir, "plain.zip");
		ContentHandler.createZipFileFromDocument(plain, doc);
		assertNull(ContentHandler.getChangeLogFromZipFile(plain));
	}

	@Test
	void refusesBadArchives() throws Exception {
		File unlisted = zip("unlisted.zip", new Document().toXML(), "Media/image/png/stray.png");
		assertThrows(RuntimeException.class, () -> ContentHandler.getDocumentFromZipFile(unlisted));

		File escaping = new File(dir, "escaping.zip");
		ContentHandler.createZipFileFromDocument(escaping, document(dir, "../escaping-media.png"));
		assertThrows(IOException.class, () -> ContentHandler.getDocumentFromZipFile(escaping));

		File unknown = zip("unknown.zip", "<document document_id=\"1\" rating=\"\" language_id=\"1\"><video/></document>", null);
		assertThrows(UnsupportedNodeException.class, () -> ContentHandler.getDocumentFromZipFile(unknown));
	}

	private File zip(String name, String dataXml, String extraEntry) throws IOException {
		File file = new File(dir, name);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		zos.putNextEntry(new ZipEntry("data.xml"));
		zos.write(dataXml.getBytes());
		if (extraEntry != null) {
			zos.putNextEntry(new ZipEntry(extraEntry));
			zos.write(1);
		}
		zos.close();
		return file;
	}
}
