package content_editor.content.ui;

public interface SearchDialogHandler {

	public void setFilter(SearchFilter[] filters);
	
}
