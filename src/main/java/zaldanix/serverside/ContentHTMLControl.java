package zaldanix.serverside;

import AppServer.basic.PDAppServerControlObject;
import AppServer.basic.PDAppServerException;
import AppServer.basic.PDBasicObject;

import java.util.Hashtable;

/**
 * Like the editor control, but the zip path and print request are one-shot elements.
 */
public class ContentHTMLControl extends PDAppServerControlObject {

    //Informationen über den Control,
    //das mit diesem Backend assoziiert ist
    ContentHTMLControlInfo contentHTMLInfo;
    //ZIP-Pfad (als fertiges XML-Element, wird nach dem Senden geleert)
    String	zipPath=""; //$NON-NLS-1$
    //Druckauftrag (als fertiges XML-Element, wird nach dem Senden geleert)
    String print = "";
    //Kann geändert werden?
    boolean editable=false; 
	
	//Konstruktor
    public ContentHTMLControl(ContentHTMLControlInfo info)
    {
        contentHTMLInfo=info;
        // Without a mask the control is not registered, and show cannot be used.
        if(info.mask!=null)
        {
            info.mask.registerBusinessComponent(info.instanceName,this);
        }
    }
    //Erzeuge XML-Code, der sich auf diesen Control bezieht
	@Override
	public String generateValue() throws PDAppServerException{
		String outString=""; //$NON-NLS-1$
        
        // When update is false, nothing is sent and update is set, so the output goes out on the
        // next call.
        if(!update)
        {
            update=true;
            return ""; //$NON-NLS-1$
        }
        
        outString+="<VISIBLE_STATUS status=\""+visibleState+"\" />";  //$NON-NLS-1$//$NON-NLS-2$
        // Both elements are emptied after sending, so each setZipPath or printPage call is sent
        // once.
        if (zipPath!=null){
        	outString+=zipPath;
        	zipPath="";
        	
        }
		if (print!=null)
		{
			outString+=print;
			print="";
		}
		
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
		return contentHTMLInfo.instanceName;
	}

	@Override
	public String show(Hashtable params) throws PDAppServerException {
		String outString=""; //$NON-NLS-1$
		
        
        //Wert-Block
        outString+="<VALUE mask_instance=\""+contentHTMLInfo.mask.getInstance()+"\" control=\""+contentHTMLInfo.instanceName+"\">";  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		outString+=generateValue();
        outString+="</VALUE>"; //$NON-NLS-1$

        return outString;
	}
	
	public void setZipPath(String zipPath){
		// Stored as a finished element, so only the last call before sending is kept.
		this.zipPath = "<ZIP_PATH value=\""+PDBasicObject.convertToXMLString(zipPath)+"\"/>"; //$NON-NLS-1$//$NON-NLS-2$
	}
	public void printPage(boolean showPrinterDialog,String header, String footer)
	{
		// Header and footer are XML-escaped. The flag is written as true or false.
		print = "<PRINT_PAGE showPrinterDialog=\""+showPrinterDialog+"\" header=\""+PDBasicObject.convertToXMLString(header)+"\" footer=\""+PDBasicObject.convertToXMLString(footer)+"\" />";
	}
}
