package content_editor.content.dataHolder;

import java.util.Vector;

public class Document extends AbstractContentContainer{
	
	private String rating = "";
	private String documentId = "";
	private String languageId = "";
	private Topic topic;
	private Vector media;
	private CommentList commentList;
	
	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getLanguageId() {
		return languageId;
	}

	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	public String getRating() {
		return rating;
	}
	
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	public void addMedia(Media media){
		this.media.addElement(media);
	}
	
	public Media[] getMedia(){
		return(Media[])media.toArray(new Media[0]);
	}
	
	public boolean removeMedia(Media media){
		for (int i=0; i<this.media.size(); i++){
			Media existing = (Media) this.media.get(i);
			if (existing.getMeta("name").equals(media.getMeta("name"))){
				this.media.remove(i);
				return true;
			}
		}
		return false;
	}
	
	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
		
	public CommentList getCommentList() {
		return commentList;
	}

	public void setCommentList(CommentList commentList) {
		this.commentList = commentList;
	}

	public Document() {
		super();
		topic = new Topic();
		media = new Vector();
		commentList = new CommentList();
	}
	
	public String toXML(){
		StringBuffer buffer = new StringBuffer("<document")
									.append(" document_id=\"").append(documentId).append("\"")
									.append(" rating=\"").append(rating).append("\"")
									.append(" language_id=\"").append(languageId).append("\">")
									.append(getMetaDataXML())
									.append(getTopic().toXML())
									.append(getCommentList().toXML());	
		for (int i=0; i<media.size(); i++){
			buffer.append(((AbstractContentContainer)media.get(i)).toXML());
		}		
		buffer.append("</document>");
		return buffer.toString();
	}

	public String toString() {
		if (getTopic() != null){
			return new StringBuilder("[").append(getDocumentId()).append("] ").append(getTopic().getMeta("title")).toString();
		} else {
			return new StringBuilder("[").append(getDocumentId()).append("] ").append("Unknown").toString();
		}		
	}

}
