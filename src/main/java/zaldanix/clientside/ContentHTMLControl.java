/*
 * Client-side display object that shows a zipped document as an HTML page in an embedded browser.
 * addChild reads the layout properties, creates the browser, takes the initial values, writes the
 * page to a temp file and navigates to it, then draws the browser and marks the page shown. Value
 * updates can load a new zip path or print, and pageShown keeps both from reaching the browser
 * before its first page. The static helpers build a UTF-8 page with an escaped title, the bundled
 * stylesheet inlined and the topic content appended as is.
 */
package zaldanix.clientside;

import com.jniwrapper.win32.ie.Browser;
import com.jniwrapper.win32.ie.command.PrintCommand;

import content_editor.content.ContentHandler;
import content_editor.content.dataHolder.Document;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.text.html.StyleSheet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdthinclient.displayplugin.DisplayObject;
import pdthinclient.displayplugin.MaskControlObject;
import pdthinclient.displayplugin.MaskObject;
import pdthinclient.displayplugin.ResizableXYConstraints;

public class ContentHTMLControl extends DisplayObject{
	
	/**
	 * Created in addChild and set back to null by remove; activateHeavyWeightComponents polls for
	 * it, while deactivateHeavyWeightComponents expects it to exist.
	 */
	Browser ie_panel;
	// Set once addChild has written the first page and navigated to it. Until then a print waits.
	boolean pageShown=false;
	
	String zipPath = "";
	boolean editable = false;
	int min_height;
	int min_width;
	int max_height;
	int max_width;
	int textXPos=10,textYPos=10;
	String tooltip=null, shortcutkey=null;
	int taborder=0;
	String border=null,transparent=null,line="0";
	
	String value="";
	Color bgColor=null, textColor=null;
	
	public ContentHTMLControl() {
		super(null, null);
	}

	public void addChild(Node xmlElement,Node values) {

	    if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
	          return;

	    NodeList nodes = xmlElement.getChildNodes();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node childNode = nodes.item(i);

	        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
	        	if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
	        		processProperties(childNode);
	        	}
	        }
	    }
	    
		System.setProperty("JExplorer.runInIsolatedProcess", "false");		
		ie_panel = new Browser();
		ie_panel.setSilent(true);

	    // pageShown is still false here, so this pass only stores ZIP_PATH and skips PRINT_PAGE;
	    // showPage then renders that path.
	    processValues(values);

	    showPage();
	    
	    // Placed with x, y, width and height from the POSITION and SIZE properties, tab number -1.
	    parent.drawChild(ie_panel,new ResizableXYConstraints(x,y,width,height),ie_panel,-1);

	    // a print asked for in the initial values runs now, on the page just shown
	    pageShown=true;
	    processValues(values);
	}

	// writes the document at zipPath as a page to a temp file and navigates the browser to it
	private void showPage() {
	    // Each call creates a new temp file, and the UTF-8 writer matches the charset named in the
	    // page header. If loadFrom returns null, doc.getTopic() throws and the catch leaves the
	    // browser on the page it had.
	    try {
	    	Document doc=this.loadFrom();
	    	String html=getDisplayableHTMLFrom(doc);
	    	File file = File.createTempFile("content_" , ".html");
	    	FileOutputStream fos = new FileOutputStream(file);
	    	Writer writer = new OutputStreamWriter(fos,"UTF-8");
	    	writer.write(html);
	    	writer.close();
			ie_panel.navigate("file:///"+file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}

	/**
	 * POSITION sets x and y from left and top, SIZE sets width and height. Colors get a "#" prefix
	 * before StyleSheet.stringToColor, so color="ff0000" becomes #ff0000, pure red.
	 */
	public void processProperties(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
		    return;

		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
		    Node childNode = nodes.item(i);

		    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		    	if ("POSITION".equals(((Element) childNode).getNodeName())) {
		    		x = getInt(((Element)childNode).getAttribute("left"));
		    		y = getInt(((Element)childNode).getAttribute("top"));						
		    	}
		    	else if ("SIZE".equals(((Element) childNode).getNodeName())) {
		    		width = getInt(((Element) childNode).getAttribute("width")); 
		    		height = getInt(((Element) childNode).getAttribute("height"));
		    	}
		    	else if ("CAPTION".equals(((Element) childNode).getNodeName())) {
		    		caption = ((Element)childNode).getAttribute("caption");
		    	}
		    	else if ("TOOLTIP".equals(((Element) childNode).getNodeName())) {
		    		tooltip = ((Element)childNode).getAttribute("text");
		    	}
		    	else if ("BACKGROUND".equals(((Element) childNode).getNodeName())) {
		    		StyleSheet stylesheet=new StyleSheet();
		    		bgColor = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
		    	}
		    	else if ("TEXT".equals(((Element) childNode).getNodeName())) {
		    		StyleSheet stylesheet=new StyleSheet();
		    		textColor = stylesheet.stringToColor("#"+((Element)childNode).getAttribute("color"));
		    	}
		    	else if ("TAB".equals(((Element) childNode).getNodeName())){
		    		taborder = getInt(((Element) childNode).getAttribute("order"));	
		    	}			
		    	else if ("SHORTCUT".equals(((Element) childNode).getNodeName())){
		    		shortcutkey = ((Element) childNode).getAttribute("key");	
		    	}
		    	else if ("BORDER".equals(((Element) childNode).getNodeName())) {
		    		border = ((Element) childNode).getAttribute("style");
		    		line = ((Element) childNode).getAttribute("linesize");
		    	}
		    	else if ("TRANSPARENT".equals(((Element) childNode).getNodeName())) {
		    		transparent = ((Element) childNode).getAttribute("status");				
		    	}
		    }
		}					
	}

	/**
	 * Finds the nearest MaskObject or MaskControlObject above this control and reads the VALUE
	 * node getNode returns for that mask's instance name and this control's instance name; with
	 * none, nothing changes.
	 */
	public void processValues(Node values) {
		DisplayObject tempparent=parent;

		while (!(tempparent instanceof MaskObject || tempparent instanceof MaskControlObject)) {
			tempparent=tempparent.parent;
		}
		
		Node valueNode = getNode(values,"VALUE","mask_instance",tempparent.instanceName,"control",instanceName);
		
		if (valueNode != null)
		{
		    if (valueNode.getNodeType() != Node.ELEMENT_NODE)
		          return;

		    NodeList nodes = valueNode.getChildNodes();

		    for (int i = 0; i < nodes.getLength(); i++) {
		        Node childNode = nodes.item(i);

		        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		        	if ("ZIP_PATH".equals(((Element) childNode).getNodeName())) {
		        		// Shows again only on a real change: with "a.zip" shown, "b.zip" triggers
		        		// showPage, while a repeated "a.zip" does not.
		        		String shownZipPath = zipPath;
		        		zipPath = ((Element) childNode).getAttribute("value");
		        		// after the first page, a new zip path is shown as in addChild
		        		if (pageShown && !zipPath.equals(shownZipPath)) {
		        			showPage();
		        		}
		    	    }
		        	else if (pageShown && "PRINT_PAGE".equals(((Element) childNode).getNodeName())) {
		        		boolean showPrinterDialog=getBool(((Element) childNode).getAttribute("showPrinterDialog"));
		        		String header=((Element) childNode).getAttribute("header");
		        		String footer=((Element) childNode).getAttribute("footer");
		        		PrintCommand cmd = new PrintCommand(showPrinterDialog);
		        		
		        		if (header!=null) {
		        			cmd.setHeader(header);
		        		}

		        		if (footer!=null) {
		        			cmd.setFooter(footer);;
		        		}

		        		// waitReady is given 10000 ms, and this method does not return until that
		        		// call does.
		        		ie_panel.execute(cmd);
		        		ie_panel.waitReady(10000L);
		        	}
		    	}
		    }
		}
	}
	
	public void drawChild(Component comp, Object constr, java.awt.Component tabComp, int tabNr) {
	}

	public String getValue() {
		return "";
	}

	/**
	 * Any exception is printed and yields null, which makes showPage stop in its catch.
	 */
	public Document loadFrom() {
		Document doc=null; 
		try {
			doc=ContentHandler.getDocumentFromZipFile(new File(zipPath));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	/**
	 * Detaches the browser from the parent and drops it, so a later heavyweight activation finds
	 * no browser and shows nothing.
	 */
	public void remove() {
		parent.removeChild(ie_panel);
		ie_panel=null;
		removeChildren();
	}

	public void removeChild(Component comp) {
	}

	public void updateValue(Node values) {
		processValues(values);
	}

	public void activateHeavyWeightComponents() {
		// Sleeps 100 ms between checks, about 20 in all; interruptions are swallowed, and a
		// browser still null at the deadline stays hidden.
		long time=System.currentTimeMillis()+2000;

		// wait up to two seconds for the browser to be created
		while ((System.currentTimeMillis()<time) && (ie_panel==null)) {
			try {Thread.sleep(100L);} catch(Exception e) {}
		}

		if (ie_panel!=null) {
			ie_panel.setVisible(true);
		}
	}

	public void deactivateHeavyWeightComponents() {
		// Requires the browser from addChild; after remove it is null.
		ie_panel.setVisible(false);
	}
	
	
    /**
     * Takes the title from the topic's "title" meta entry and the body from the topic content; doc
     * must not be null.
     */
    public static String getDisplayableHTMLFrom(Document doc) {
    	return getDisplayableHTMLFrom(doc.getTopic().getMeta("title"), doc.getTopic().getTopicContent());
    }

    public static String getDisplayableHTMLFrom(String title, String content) {
        // Builds the page in order: charset meta, escaped title, inlined stylesheet, then the
        // content unescaped. A null title becomes the text "null" via String.valueOf.
        StringBuffer buf=new StringBuffer();

        buf.append("<html><head>");
        buf.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        buf.append("<title>"+escapeHTML(String.valueOf(title))+"</title>");
        buf.append("<style type=\"text/css\" media=\"screen, projection\">");
        try {
            // The stylesheet is read in 1024-byte chunks, each turned into a String with the
            // platform charset; an IOException is printed and the page is still built with its
            // style block cut short.
            InputStream is = ContentHTMLControl.class.getResource("/zaldanix/content/main.css").openStream();
            byte []b=new byte[1024];
            int l;
            while ((l = is.read(b))!=-1) {
            	buf.append(new String(b,0,l));
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();        
        }
        buf.append("</style>");
        buf.append("</head><body>");
        buf.append(content);
        buf.append("</body></html>");

        return buf.toString();
    }

    private static String escapeHTML(String text) {
        // Replaces the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp;
        // &quot;c&quot;; all others pass through.
        StringBuffer out=new StringBuffer(text.length());
        for (int i=0; i<text.length(); i++) {
            char c=text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
