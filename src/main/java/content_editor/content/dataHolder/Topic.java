package content_editor.content.dataHolder;

import content_editor.content.tools.Tools;

public class Topic extends AbstractContentContainer{
	
	private String topicContent = "";
	
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	
	public String getTopicContent() {
		return topicContent;
	}
	
	public Topic() {
		super();
	}

	public String toXML(){
		StringBuffer buffer = new StringBuffer("<topic>")
									.append(getMetaDataXML())
									.append("<content>").append(Tools.convertToXMLString(getTopicContent()))
									.append("</content>");
		buffer.append("</topic>");
		return buffer.toString();
	}
}
