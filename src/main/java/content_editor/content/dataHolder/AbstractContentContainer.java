package content_editor.content.dataHolder;

import content_editor.content.tools.Tools;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractContentContainer {
	
	protected Hashtable metaInformation = new Hashtable();
	
	public void addMeta(String name,String metaContent){		
		metaInformation.put(name,metaContent);
	}
	
	public String getMeta(String name){		
		return (String)metaInformation.get(name);
	}
	
	public abstract String toXML();	
	
	public String getMetaDataXML(){
		if (metaInformation.size()==0) return "";
		StringBuffer buffer = new StringBuffer();
		buffer.append("<meta>");
		Enumeration en = metaInformation.keys();
		while(en.hasMoreElements()){
			String elem = (String) en.nextElement();
			String value = (String) metaInformation.get(elem);
			buffer.append("<").append(elem).append(">").append(Tools.convertToXMLString(value)).append("</").append(elem).append(">");
		}
		buffer.append("</meta>");
		return buffer.toString();
	}
}
