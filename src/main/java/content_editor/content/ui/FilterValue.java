package content_editor.content.ui;

interface FilterValue{

	public String getValue();
}
