// Stand-in for the application server's anchor filter (AppServer.interface_logic.content.ContentAnchorFilter):
// a named filter value a caller passes with an anchor; the subclasses carry the value's kind.
package AppServer.interface_logic.content;

public abstract class ContentAnchorFilter {

	public String filterName;

	public ContentAnchorFilter(String filterName) {
		this.filterName = filterName;
	}
}
