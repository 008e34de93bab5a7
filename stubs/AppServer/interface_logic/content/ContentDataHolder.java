// Stand-in for the application server's content item (AppServer.interface_logic.content.ContentDataHolder):
// id, category and mask of one content document.
package AppServer.interface_logic.content;

import AppServer.display_logic.PDMaskInformation;

public class ContentDataHolder {

	public int contentID;
	public String contentCategory;
	public PDMaskInformation maskInfo;
}
