// Stand-in for the application server's anchor filter of kind double (AppServer.interface_logic.content.ContentAnchorFilter_Double).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_Double extends ContentAnchorFilter {

	public double filterValue;

	public ContentAnchorFilter_Double(String filterName, double filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
