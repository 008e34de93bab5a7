// Stand-in for the application server's anchor filter of kind Date (AppServer.interface_logic.content.ContentAnchorFilter_Date).
package AppServer.interface_logic.content;

import java.util.Date;

public class ContentAnchorFilter_Date extends ContentAnchorFilter {

	public Date filterValue;

	public ContentAnchorFilter_Date(String filterName, Date filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
