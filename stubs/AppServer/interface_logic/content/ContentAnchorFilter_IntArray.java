// Stand-in for the application server's anchor filter of kind int[] (AppServer.interface_logic.content.ContentAnchorFilter_IntArray).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_IntArray extends ContentAnchorFilter {

	public int[] filterValue;

	public ContentAnchorFilter_IntArray(String filterName, int[] filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
