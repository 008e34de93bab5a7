/*
 * Holds the mask, instance name and session id that ContentEditorControl receives; its fields are
 * public and can be reassigned.
 */
package zaldanix.serverside;

import AppServer.display_logic.PDMaskEquivalent;

public final class ContentEditorControlInfo {

    public PDMaskEquivalent mask;
    public String instanceName;
    public int sessionID;
    
    public ContentEditorControlInfo(PDMaskEquivalent mask, String instanceName, int sessionID)
    {
        this.mask=mask;
        this.instanceName=instanceName;
        this.sessionID=sessionID;
    }

}
