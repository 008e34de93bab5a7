/*
 * Holds the mask, instance name and session id for ContentHTMLControl; its fields are public and
 * can be reassigned.
 */
package zaldanix.serverside;

import AppServer.display_logic.PDMaskEquivalent;

public final class ContentHTMLControlInfo {

    public PDMaskEquivalent mask;
    public String instanceName;
    public int sessionID;
    
    public ContentHTMLControlInfo(PDMaskEquivalent mask, String instanceName, int sessionID)
    {
        this.mask=mask;
        this.instanceName=instanceName;
        this.sessionID=sessionID;
    }

}
