// Stand-in for the application server's anchor filter of kind double[] (AppServer.interface_logic.content.ContentAnchorFilter_DoubleArray).
package AppServer.interface_logic.content;

public class ContentAnchorFilter_DoubleArray extends ContentAnchorFilter {

	public double[] filterValue;

	public ContentAnchorFilter_DoubleArray(String filterName, double[] filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
