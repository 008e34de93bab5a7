// Stand-in for the application server's anchor filter of kind String (AppServer.interface_logic.content.ContentAnchorFilter_String).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_String extends ContentAnchorFilter {

	public String filterValue;

	public ContentAnchorFilter_String(String filterName, String filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
