// Stand-in for the application server's anchor filter of kind int (AppServer.interface_logic.content.ContentAnchorFilter_Int).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_Int extends ContentAnchorFilter {

	public int filterValue;

	public ContentAnchorFilter_Int(String filterName, int filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
