/*
 * Loads and saves documents as zip archives: data.xml holds the document as XML, changelog.txt
 * holds tab-separated action and parameter lines, and entries under Media/<contenttype>/<name>
 * hold the media files. Loading parses data.xml with a DOM parser and walks it through
 * processElements, processNode and processMeta into a Document, then copies each media entry to
 * the temp directory and attaches the copy to its Media record. Saving writes the changelog, then
 * the XML, then each media file's bytes. Every method is static, and the methods share no fields.
 */
package content_editor.content;

import content_editor.content.dataHolder.AbstractContentContainer;
import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Comment;
import content_editor.content.dataHolder.CommentList;
import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;
import content_editor.content.dataHolder.Topic;
import content_editor.content.dataHolder.UnsupportedNodeException;
import content_editor.content.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class for loading and storing documents.
 */
public class ContentHandler {

    public static Document getDocumentFromZipFile(File file) throws IOException, SAXException, UnsupportedNodeException {
        ZipFile zipFile = new ZipFile(file);
        Document doc = null;
        Media[] media = null;
        try {
        
        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry)en.nextElement();

            // If several entries are named data.xml, the last one parsed wins; with none, doc and
            // media stay null and the method returns null.
            if (!ze.isDirectory() && ze.getName().equals("data.xml")) {
	            InputStream is = zipFile.getInputStream(ze);
	            doc = (Document)getContainerFromInputStream(is);
	            is.close();
	            // The media records must be known before any media entry can be matched, and the
	            // zip need not list data.xml first, which is why the entries are walked twice.
	            media = doc.getMedia();
            }
        }
        
        // Extract the media files into the temp directory
        Enumeration en1 = zipFile.entries();
        while (en1.hasMoreElements()) {
            ZipEntry ze = (ZipEntry)en1.nextElement();
            if (!ze.isDirectory() && !ze.getName().equals("data.xml")) {
            // When media is null, entries other than data.xml are skipped; otherwise every file
            // entry except changelog.txt must match a media record, or a RuntimeException ends
            // loading.
            if (!ze.isDirectory() && media != null && !ze.getName().equals("changelog.txt")) {
            	boolean foundFile = false;
            	for (int i = 0; i < media.length && !foundFile; i++ ) {
            		String contenttype = media[i].getMeta("contenttype");
            		String name = media[i].getMeta("name");
            		// A Media with contenttype "image" and name "a.png" matches the entry
            		// "Media/image/a.png"; only the first matching record receives the file.
            		if (ze.getName().equals("Media/" + contenttype + "/" + name)) {
            			// The temp path is built from the media name alone, not the content type.
            			File tmpFile = resolveInDirectory(String.valueOf(Tools.getTempDir()), name);
            			// The copy is removed when the JVM exits; the FileOutputStream below
            			// truncates any file that already exists.
            			tmpFile.deleteOnExit();
            			if (!tmpFile.exists()) {
            				tmpFile.createNewFile();
            			}
            			InputStream is = zipFile.getInputStream(ze);
            			FileOutputStream fos = new FileOutputStream(tmpFile);
            		    long startTime = System.currentTimeMillis();
            			byte[] b = new byte[32768];
            			int rl;
            			while ((rl = is.read(b)) != -1) {
            				fos.write(b, 0, rl);
            			}     
            			System.out.print("Reading zip-entry " + tmpFile.getName() + " ");
            			// Integer division gives whole seconds, so a copy under one second prints
            			// 0.
            			System.out.println("took " + ((System.currentTimeMillis() - startTime) / 1000) + " sec.");
            			fos.close();
            			is.close();
            			media[i].setFile(tmpFile);
            			foundFile = true;
            		}
            	}
            	if (!foundFile) {
            		throw new RuntimeException("Could not find file " + ze.getName());
            	}
            }
            }
        }      
        } finally {
        // Runs even when parsing or matching throws, so the archive is always released.
        zipFile.close();
        }
        return doc;
    }

    /**
     * Resolve a file name relative to a directory and make sure the result
     * does not point outside of that directory.
     */
    private static File resolveInDirectory(String baseDir, String name) throws IOException {
        // With base "/tmp" and name "../x" the canonical path "/x" does not start with "/tmp/", so
        // an IOException is thrown.
        File target = new File(baseDir + "/" + name);
        String basePath = new File(baseDir + "/").getCanonicalPath();
        // The trailing separator stops a sibling such as "/tmp2/a" from passing the prefix test
        // for "/tmp".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // A null name is rejected here, even though the path above was already built from it.
        if (name == null || !target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid media file name " + name);
        }
        return target;
    }

    /**
     * Returns null when the archive holds no changelog.txt entry.
     */
    public static Vector getChangeLogFromZipFile(File file) throws ZipException, IOException {
        Vector changeLog = null;
        ZipFile zipFile = new ZipFile(file);
        try {
            
        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry)en.nextElement();

            if (!ze.isDirectory() && ze.getName().equals("changelog.txt")) {
	            InputStream is = zipFile.getInputStream(ze);
	            // Decoded as one stream, in the platform charset the lines are written in below.
	            InputStreamReader reader = new InputStreamReader(is);
	            StringBuffer changeLogBuffer = new StringBuffer();
	            // Reads one char at a time until the reader reports the end of the stream.
	            char[] b = new char[1];
	            while (reader.read(b) != -1) {
	            	changeLogBuffer.append(b);
	            }
	            is.close();
	            
            	changeLog = new Vector();
            	// String.split drops trailing empty strings, so the final CRLF written by
            	// createZipFileFromDocument adds no entry; empty content still gives one line "".
            	String[] logLines = changeLogBuffer.toString().split("\r\n");
            	for (int i = 0; i < logLines.length; i ++) {
            		String[] fields = logLines[i].split("\t");
            		String name = fields[0];
            		String value;
            		// "quit\t" splits to ["quit"], giving a null param, the inverse of the writer
            		// storing a null param as ""; any text after a second tab is dropped.
            		if (fields.length > 1) {
            			value = fields[1];
            		} else {
            			value = null;
            		}
            		ChangeLogEntry entry = new ChangeLogEntry(name, value);
            		changeLog.addElement(entry);
            	}
            }
        }
        } finally {
        zipFile.close();
        }
        return changeLog;
    }
    
    public static void createZipFileFromDocument(File zipFile, Document doc) throws IOException {
    	// Without a changelog no changelog.txt entry is written.
    	createZipFileFromDocument(zipFile, doc, null);
    }
    
    /**
     * Entries are written in this order: the "media/" directory, changelog.txt, data.xml, then for
     * each content type a "Media/<type>/" directory before its first file, followed by the file
     * entries.
     */
    public static void createZipFileFromDocument(File zipFile, Document doc, Vector changeLog) throws IOException {
       	FileOutputStream fos = new FileOutputStream(zipFile);
    	ZipOutputStream zos = new ZipOutputStream(fos);
    	try {
    	
    	Media[] mediaFiles = doc.getMedia();
    	// Holds the content types whose directory entry is already written, so each directory is
    	// added only once.
    	Vector mimetypes = new Vector();
    	ZipEntry ze = new ZipEntry("media/");
    	zos.putNextEntry(ze);
    	zos.closeEntry();
    	
    	if (changeLog != null) {
    		ze = new ZipEntry("changelog.txt");
    		zos.putNextEntry(ze);
    		for (int i = 0; i < changeLog.size(); i++ ) {
    			ChangeLogEntry entry = (ChangeLogEntry)changeLog.elementAt(i);
    			// getBytes uses the platform charset, matching the default-charset reader in
    			// getChangeLogFromZipFile.
    			zos.write(entry.getAction().getBytes());
    			zos.write("\t".getBytes());
    			String param = entry.getParam();
    			if (param == null) {
    				param = "";
    			}
    			zos.write((param).getBytes());
    			zos.write("\r\n".getBytes());    			
    		}
    		zos.closeEntry();
    	}
    	
    	ze = new ZipEntry("data.xml");
    	zos.putNextEntry(ze);
    	writeContainerToOutputStream(zos, doc);
    	zos.closeEntry();
    	
    	// Store media files in ZIP
    	byte[] b = new byte[0];
    	for (int i = 0; i < mediaFiles.length; i++) {
    		// If the contenttype directory does not exist yet, create it
    		if (!mimetypes.contains(mediaFiles[i].getMeta("contenttype"))) {
    			ze = new ZipEntry("Media/" +mediaFiles[i].getMeta("contenttype") + "/");
    	    	zos.putNextEntry(ze);
    	    	zos.closeEntry();
    	    	mimetypes.addElement(mediaFiles[i].getMeta("contenttype"));
    		}
    	   	ze = new ZipEntry("Media/" + mediaFiles[i].getMeta("contenttype") + "/" + mediaFiles[i].getMeta("name"));
        	zos.putNextEntry(ze);
        	long startTime = System.currentTimeMillis();
			// Each media record must have a readable file set, as attached on load.
			FileInputStream fis = new FileInputStream(mediaFiles[i].getFile());
			b = new byte[32768];
			int rl;
			while ((rl = fis.read(b)) != -1) {
				zos.write(b, 0, rl);
			}      
			fis.close();
	    	zos.closeEntry();
	    	System.out.print("Writing " + mediaFiles[i].getFile() + " into zip-entry ");
			System.out.println("took " + ((System.currentTimeMillis() - startTime) / 1000) + " sec.");
	    	
    	}
    	} finally {
    	// Closing the ZipOutputStream finishes the archive before the file stream is closed.
    	zos.close();
    	fos.close();
    	}
    }
    
    public static void writeContainerToOutputStream(OutputStream os, AbstractContentContainer acc) throws IOException {
    	// Written in the platform charset, while the content follows as UTF-8.
    	os.write("<?xml version=\"1.0\"?>".getBytes());
    	// The declaration names no encoding, so the parser reads UTF-8.
    	os.write(acc.toXML().getBytes("UTF-8"));
    }   
    
    public static AbstractContentContainer getContainerFromInputStream(InputStream is) throws SAXException, IOException, UnsupportedNodeException {
    	DOMParser parser = new DOMParser();
    	// Do not resolve external entities or DTDs
    	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.parse(new InputSource(is));
        // The first child of the DOM document is taken as the root, expected to be the document
        // element; the result is always a new Document.
        Node rootNode = parser.getDocument().getFirstChild();
        Document doc = new Document();
        processElements(rootNode, doc);
        return doc;
    }
    
    /**
     * Applies processNode to the node itself for its meta and attributes, then dispatches its
     * children by name. Any other child name, including "#text" for whitespace between elements,
     * throws UnsupportedNodeException. The casts expect topic, media and comments under a document
     * and comment under comments; elsewhere they throw ClassCastException.
     */
    private static void processElements(Node parentNode, AbstractContentContainer parentContainer) throws UnsupportedNodeException {
        processNode(parentNode, parentContainer);
        NodeList nodes = parentNode.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
        	String nodeName = nodes.item(i).getNodeName();
            if (nodeName.equals("topic")) {
           		Topic t = new Topic();
           		// Topics, media and comments are filled by processNode alone; only comments
           		// recurses, so its comment children are reached.
           		processNode(nodes.item(i), t);
           		((Document)parentContainer).setTopic(t);
           		
            } else if (nodeName.equals("media")) {
           		Media m = new Media();
           		processNode(nodes.item(i), m);
           		((Document)parentContainer).addMedia(m);

            } else if (nodeName.equals("comment")) {
            	Comment c = new Comment();
           		processNode(nodes.item(i), c);
           		((CommentList)parentContainer).addComment(c);

            } else if (nodeName.equals("comments")){
            	CommentList cl = new CommentList();
            	processElements(nodes.item(i), cl);
           		((Document)parentContainer).setCommentList(cl);
 
            } else if (nodeName.equals("meta")){
            	// Meta tags are already handled by processNode
            } else {
            	throw new UnsupportedNodeException("Node '" + nodeName + "' not supported!");
           	}
        }
    }
    
    /**
     * Look in a node for meta element(s) in order to process them.
     * @param node The node that might contain some meta elements.
     * @param parentContainer The container, in which we want to store the meta data 
     * contained in node.
     */
    private static void processMeta(Node node, AbstractContentContainer parentContainer) {
        // Each child of a meta element becomes a name/value pair: <meta><title>X</title></meta>
        // adds ("title", "X").
        NodeList contents = node.getChildNodes();
	    for (int i = 0; i < contents.getLength(); i++) {
	    	String nodeName = contents.item(i).getNodeName();
	        if (nodeName.equals("meta")) {
	    	    NodeList meta = contents.item(i).getChildNodes();
	    	    for (int metaIndex = 0; metaIndex < meta.getLength(); metaIndex++) {
	    		    String metaName = meta.item(metaIndex).getNodeName();
	    		    // Every child of meta must have a character-data first child, or a
	    		    // NullPointerException or ClassCastException follows.
	    		    String metaValue = ((org.w3c.dom.CharacterData)meta.item(metaIndex).getFirstChild()).getData();
	    		    parentContainer.addMeta(metaName, metaValue);
	    	    }
	        }
	    }    	
    }
    
    /**
     * Process the regarding node.
     * @param node The node that should be processed.
     * @param parentContainer The container, in which we want to store the data 
     * contained in node.
     */
    private static void processNode(Node node, AbstractContentContainer parentContainer) {
        processMeta(node, parentContainer);
        
        String nodeName = node.getNodeName();
        // All three attributes must be present, or getNamedItem returns null and the call fails.
        if (nodeName.equals("document")) {
        	((Document)parentContainer).setDocumentId(node.getAttributes().getNamedItem("document_id").getNodeValue());
        	((Document)parentContainer).setLanguageId(node.getAttributes().getNamedItem("language_id").getNodeValue());
        	((Document)parentContainer).setRating(node.getAttributes().getNamedItem("rating").getNodeValue());       
        } else if (nodeName.equals("topic")) {
        	NodeList nodes = node.getChildNodes();
    	   
    		for (int i = 0; i < nodes.getLength(); i++) {
    			// Only the first content child is read, and its first child may be text or CDATA,
    			// both CharacterData.
    			if (nodes.item(i).getNodeName().equals("content")) {
    				   // An empty content element leaves the topic content unset.
    				   if (nodes.item(i).getFirstChild() != null) {
    					   ((Topic)parentContainer).setTopicContent(((org.w3c.dom.CharacterData)nodes.item(i).getFirstChild()).getData());
    				   }
    				   return;
    			}
    		}
        } else if (nodeName.equals("comment")) {
        	((Comment)parentContainer).setCommentId(node.getAttributes().getNamedItem("comment_id").getNodeValue());
        	
        	NodeList nodes = node.getChildNodes();
    		for (int i = 0; i < nodes.getLength(); i++) {
    			// Unlike topics, a comment's content element must not be empty.
    			if (nodes.item(i).getNodeName().equals("content")) {
    				((Comment)parentContainer).setCommentContent(((org.w3c.dom.CharacterData)nodes.item(i).getFirstChild()).getData());
    				return;
       			}
    		}
        } 
    }
}
