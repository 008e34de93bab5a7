package content_editor.content.ui;

class FilterType{

	private String filterTypeName;
	private FilterValue filterValue;
	
	public FilterType(String filterTypeName, FilterValue filterValue){
		setFilterTypeName(filterTypeName);
		setFilterValue(filterValue);
	}
	
	public String getFilterTypeName() {
		return filterTypeName;
	}
	public void setFilterTypeName(String filterTypeName) {
		this.filterTypeName = filterTypeName;
	}
	public FilterValue getFilterValue() {
		return filterValue;
	}
	public void setFilterValue(FilterValue filterValue) {
		this.filterValue = filterValue;
	}
	public String toString(){
		return filterTypeName;
	}
}
