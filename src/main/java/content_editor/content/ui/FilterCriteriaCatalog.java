package content_editor.content.ui;

public class FilterCriteriaCatalog {

	private SearchFilter[] searchFilters;
	private boolean[] fulfilled;

	public FilterCriteriaCatalog(FilterCriteriaCatalog fcc){
		searchFilters = fcc.getSearchFilters();
		fulfilled = fcc.getFulfilled().clone();
	}
	
	public FilterCriteriaCatalog(SearchFilter[] searchFilters){
		if (searchFilters == null) searchFilters = new SearchFilter[0];
		this.searchFilters = searchFilters;
		this.fulfilled = new boolean[searchFilters.length];
		for (int i=0; i<searchFilters.length; i++){
			if (searchFilters[i].getFilterOperator() == SearchFilter.FILTER_OPERATOR_IS_NOT || searchFilters[i].getFilterOperator() == SearchFilter.FILTER_OPERATOR_NOT_LIKE){
				fulfilled[i] = true;
			} else {
				fulfilled[i] = false;
			}			
		}
	}
	
	protected SearchFilter[] getSearchFilters(){
		return searchFilters;
	}
	
	protected boolean[] getFulfilled(){
		return fulfilled;
	}
	
	public boolean isFulfilled(){
		for (int i=0; i<fulfilled.length; i++){
			if (!fulfilled[i]){
				return false;
			}
		}
		return true;
	}
	
	public boolean setFulfilled(SearchFilter searchFilter, boolean state){
		for (int i=0; i<searchFilters.length; i++){
			if (searchFilters[i].getFilterOperator() == searchFilter.getFilterOperator()){
				if (searchFilters[i].getSelectedFilterName().equals(searchFilter.getSelectedFilterName())){
					if (searchFilters[i].getSelectedFilterTypeIndex() == searchFilter.getSelectedFilterTypeIndex()){
						if (searchFilters[i].getSelectedFilterValue().equals(searchFilter.getSelectedFilterValue())){							
							fulfilled[i] = state;
							return true;
						}
					}
				}
			}
		}
		return false;
	}		
	
	public Object clone() throws CloneNotSupportedException {
		return new FilterCriteriaCatalog(this);
	}
}
