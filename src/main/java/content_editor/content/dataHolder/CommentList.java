package content_editor.content.dataHolder;

import java.util.Vector;

public class CommentList extends AbstractContentContainer{
	
	private Vector comments;

	public void addComment(Comment c){
		this.comments.addElement(c);
	}
	
	public Comment[] getComments(){
		return(Comment[])comments.toArray(new Comment[0]);
	}
	
	public CommentList() {
		super();
		comments = new Vector();
	}

	public String toXML(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<comments>");
		for (int i=0; i<comments.size(); i++){
			buffer.append(((AbstractContentContainer)comments.get(i)).toXML());
		}
		buffer.append("</comments>");
		return buffer.toString();
	}

}
