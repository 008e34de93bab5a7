/*
 * Holds a filter's id, its group's id, a name and a required value, and writes them as a filter
 * XML element.
 */
package content_editor.content.dataHolder;

import content_editor.content.tools.Tools;

/**
 * One filter of a filter group: a name and the value it must have.
 */
public class AnchorFilter extends AbstractContentContainer{
	
	private int groupId;
	private int filterId;
	private String filterName = "";
	private String filterValue = "";

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getFilterId() {
		return filterId;
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	
	public String toXML(){
		// Ids go in attributes and the inherited meta block comes first. Name and value pass
		// through Tools.convertToXMLString. A filter never set writes filter_id="0",
		// filtergroup_id="0" and empty name and value elements.
		StringBuffer buffer = new StringBuffer("<filter")
			.append(" filter_id=\"").append(filterId).append("\"")
			.append(" filtergroup_id=\"").append(groupId).append("\">")
			.append(getMetaDataXML())
			.append("<name>").append(Tools.convertToXMLString(getFilterName())).append("</name>")
			.append("<value>").append(Tools.convertToXMLString(getFilterValue())).append("</value>");
		buffer.append("</filter>");
		return buffer.toString();
	}
}
