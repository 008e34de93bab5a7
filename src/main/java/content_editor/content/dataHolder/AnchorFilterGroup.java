package content_editor.content.dataHolder;

import java.util.Vector;

public class AnchorFilterGroup extends AbstractContentContainer{

	private Vector filters;
	private int groupId;
	private int anchorId;
	
	public AnchorFilterGroup() {
		super();
		filters = new Vector();
	}

	public int getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(int anchorId) {
		this.anchorId = anchorId;
	}
	
	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void addFilter(AnchorFilter filter){
		this.filters.add(filter);
	}
	
	public void addFilters(AnchorFilter[] filters){
		for (int i=0; i<filters.length; i++){
			this.addFilter(filters[i]);
		}		
	}
	
	public AnchorFilter[] getFilters(){
		return (AnchorFilter[])filters.toArray(new AnchorFilter[0]);
	}
	
	public void setFilters(AnchorFilter[] filters){
		this.filters = new Vector();
		for (int i=0; i<filters.length; i++){
			this.addFilter(filters[i]);
		}		
	}
	
	public boolean removeFilter(AnchorFilter filterToRemove){
		for (int i=0; i<filters.size(); i++){
			AnchorFilter an = (AnchorFilter)filters.elementAt(i);
			if (an.getFilterId() == filterToRemove.getFilterId()){
				filters.remove(i);
				return true;
			}
		}
		return false;
	}
	
	public String toXML(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<filtergroup>");
		for (int i=0; i<filters.size(); i++){
			buffer.append(((AbstractContentContainer)filters.get(i)).toXML());
		}
		buffer.append("</filtergroup>");
		return buffer.toString();
	}
}
