/*
 * Server-side backend for a content-editor control that registers itself with its mask and renders
 * its state as an XML fragment. The setters only store a zip path and the editable and print
 * flags; nothing is sent until the next render. show wraps the output of generateValue in a VALUE
 * element addressed by mask instance and control name. The inherited update, hasFocus and cleared
 * flags decide whether a render is skipped and which one-shot parts are emitted.
 */
package zaldanix.serverside;

import AppServer.basic.PDAppServerControlObject;
import AppServer.basic.PDAppServerException;
import AppServer.basic.PDBasicObject;

import java.util.Hashtable;

public class ContentEditorControl extends PDAppServerControlObject {

    //Informationen über den Control,
    //das mit diesem Backend assoziiert ist
    ContentEditorControlInfo contentEditorInfo;
    //ZIP-Pfad
    String	zipPath=""; //$NON-NLS-1$
    //Kann geändert werden?
    boolean editable=false; 
	boolean print_content = false;
	
	//Konstruktor
    public ContentEditorControl(ContentEditorControlInfo info)
    {
        contentEditorInfo=info;
        // Without a mask the control is not registered with any mask.
        if(info.mask!=null)
        {
            info.mask.registerBusinessComponent(info.instanceName,this);
        }
    }
    //Erzeuge XML-Code, der sich auf diesen Control bezieht
	@Override
	public String generateValue() throws PDAppServerException{
		String outString=""; //$NON-NLS-1$
        
        // A render while update is false returns "" and re-arms the flag, so only the following
        // call emits XML.
        if(!update)
        {
            update=true;
            return ""; //$NON-NLS-1$
        }
        
        outString+="<VISIBLE_STATUS status=\""+visibleState+"\" />";  //$NON-NLS-1$//$NON-NLS-2$
        // setZipPath maps null to "", so an unset path simply omits ZIP_PATH.
        if (!"".equals(zipPath)){ //$NON-NLS-1$
        	outString+="<ZIP_PATH value=\""+PDBasicObject.convertToXMLString(zipPath)+"\"/>"; //$NON-NLS-1$//$NON-NLS-2$
        }

		outString+="<EDITABLE value=\""+(editable?"yes":"no")+"\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		outString+="<PRINT value=\""+(print_content?"yes":"no")+"\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// Focus is a one-shot: it is emitted once, then reset.
		if(hasFocus)
        {
            outString+="<HAS_FOCUS status=\"yes\" />";  //$NON-NLS-1$
            hasFocus=false;
        }
        if(cleared)
        {
            value=""; //$NON-NLS-1$
        }
        cleared=false;
        return outString;
	}

	@Override
	public String getInstanceName() {
		return contentEditorInfo.instanceName;
	}

	@Override
	public String show(Hashtable params) throws PDAppServerException {
		String outString=""; //$NON-NLS-1$
		
        
        //Wert-Block
        outString+="<VALUE mask_instance=\""+contentEditorInfo.mask.getInstance()+"\" control=\""+contentEditorInfo.instanceName+"\">";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		// A skipped render leaves an empty VALUE element.
		outString+=generateValue();
        outString+="</VALUE>"; //$NON-NLS-1$

        return outString;
	}
	
	public void setZipPath(String zipPath){
		// Normalising null to "" prevents the text "null" from being written into ZIP_PATH.
		if (zipPath==null){
			this.zipPath="";
		}
		else{
			this.zipPath = zipPath;
		}
	}
	
	public void setEditable(boolean editable){
		this.editable = editable;
	}
	public void printContent(boolean print_content)
	{
		this.print_content = print_content;
	}
}
