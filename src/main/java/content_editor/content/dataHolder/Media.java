package content_editor.content.dataHolder;

import java.io.File;

/**
 * A media file of a document. Its meta block holds "name" and "contenttype"; the file is the one
 * extracted from an archive or chosen by the user.
 */
public class Media extends AbstractContentContainer{
	
	private File file;
	private String mediaId = "";

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String toXML(){
		StringBuffer buffer = new StringBuffer("<media>")
			.append(getMetaDataXML());
		buffer.append("</media>");
		return buffer.toString();
	}
}
