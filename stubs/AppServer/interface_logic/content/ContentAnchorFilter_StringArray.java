// Stand-in for the application server's anchor filter of kind String[] (AppServer.interface_logic.content.ContentAnchorFilter_StringArray).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_StringArray extends ContentAnchorFilter {

	public String[] filterValue;

	public ContentAnchorFilter_StringArray(String filterName, String[] filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
