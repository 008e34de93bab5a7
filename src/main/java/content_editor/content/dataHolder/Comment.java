package content_editor.content.dataHolder;

import content_editor.content.tools.Tools;

public class Comment extends AbstractContentContainer{
	
	private String commentContent = "";
	private String commentId = "";

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentContent() {
		return commentContent;
	}
	
	public String toXML(){
		StringBuffer buffer = new StringBuffer("<comment")
			.append(" comment_id=\"").append(commentId).append("\">")
			.append(getMetaDataXML())
			.append("<content>").append(Tools.convertToXMLString(getCommentContent())).append("</content>");
		buffer.append("</comment>");
		return buffer.toString();
	}
}
