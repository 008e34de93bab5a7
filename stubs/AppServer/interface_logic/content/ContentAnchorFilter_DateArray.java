// Stand-in for the application server's anchor filter of kind Date[] (AppServer.interface_logic.content.ContentAnchorFilter_DateArray).
package AppServer.interface_logic.content;

import java.util.Date;

public class ContentAnchorFilter_DateArray extends ContentAnchorFilter {

	public Date[] filterValue;

	public ContentAnchorFilter_DateArray(String filterName, Date[] filterValue) {
		super(filterName);
		this.filterValue = filterValue;
	}
}
