/*
 * Client-side display object that shows a zipped document in a BBCode editor inside its parent
 * mask. addChild reads the layout properties, takes the initial values, builds the editor, loads
 * the document from the zip path and draws it. Later value updates can swap the document or print
 * it. The editor field stays null until addChild builds it, so values handled before that only
 * store the path and flags. The document-handler callbacks report loading, saving, menus and
 * printing as disabled, and print goes through ComponentPrinter.
 */
package zaldanix.clientside;

import content_editor.content.ComponentPrinter;
import content_editor.content.ContentHandler;
import content_editor.content.DocumentHandlerInterface;
import content_editor.content.dataHolder.Document;
import content_editor.content.editors.BBCodeEditor;
import content_editor.content.editors.ContentEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdthinclient.displayplugin.DisplayObject;
import pdthinclient.displayplugin.MaskControlObject;
import pdthinclient.displayplugin.MaskObject;
import pdthinclient.displayplugin.ResizableXYConstraints;

public class ContentEditorControl extends DisplayObject implements DocumentHandlerInterface {
	
	/**
	 * Null until addChild runs initContentEditor; resize and print use it without a check.
	 */
	ContentEditor contentEditor=null;

	String zipPath = "";
	boolean editable = false;
	/**
	 * Default size 700 by 380 when the properties give no WIDTH or HEIGHT.
	 */
	int width = 700;
	int height = 380;
	int start_x = 0;
	int start_y = 0;
	
	public ContentEditorControl() {
		super(null, null);
	}

	public void addChild(Node xmlElement,Node values) {

	    if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
	          return;

	    NodeList nodes = xmlElement.getChildNodes();

	    for (int i = 0; i < nodes.getLength(); i++) {
	        Node childNode = nodes.item(i);

	        if (childNode.getNodeType() == Node.ELEMENT_NODE) {
	        	((Element) childNode).getNodeName();
	        	
	        	if ("PROPERTIES".equals(((Element) childNode).getNodeName())) {
	        		processProperties(childNode);
	        	}
	        	else if ("EVENTS".equals(((Element) childNode).getNodeName())){
	        		processEvents(childNode);
	        	}
	        }
	    }
	    
	    // On this first call contentEditor is still null, so ZIP_PATH only sets zipPath, EDITABLE
	    // sets the flag and a PRINT is skipped; the editor built next reads both fields.
	    processValues(values);
	    
	    initContentEditor();
	    
	    contentEditor.setSize(width,height);
		contentEditor.setPreferredSize(new Dimension(width,height));
		
	    contentEditor.setDocument(loadFrom());
	    contentEditor.setEditable(editable);
	    contentEditor.show();
	    
	    // Placed at START_X/START_Y with the configured size, passing -1 as tab number.
	    parent.drawChild(contentEditor,new ResizableXYConstraints(start_x,start_y,width,height),contentEditor,-1);

	    // a print asked for in the initial values runs now, on the document just shown
	    processValues(values);
	}

	/**
	 * Each size or position entry is parsed with getInt from its value attribute, e.g. <WIDTH
	 * value="800"/> sets width to 800.
	 */
	public void processProperties(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
		    return;

		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
		    Node childNode = nodes.item(i);

		    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		    	((Element) childNode).getNodeName();
		    	if ("LABEL_START_NAME".equals(((Element) childNode).getNodeName())) {
		    		((Element) childNode).getAttribute("value");	    		
		    	}
		    	else if ("WIDTH".equals(((Element) childNode).getNodeName())) {
		    		width = getInt(((Element) childNode).getAttribute("value"));
		    	}
		    	else if ("HEIGHT".equals(((Element) childNode).getNodeName())) {
		    		height = getInt(((Element) childNode).getAttribute("value"));
		    	}
		    	else if ("START_X".equals(((Element) childNode).getNodeName())) {
		    		start_x = getInt(((Element) childNode).getAttribute("value"));
		    	}
		    	else if ("START_Y".equals(((Element) childNode).getNodeName())) {
		    		start_y = getInt(((Element) childNode).getAttribute("value"));
		    	}
		    }
		}					
	}

	private void initContentEditor() {
		contentEditor = new BBCodeEditor(this);
	}

	public void processEvents(Node xmlElement) {
		if (xmlElement.getNodeType() != Node.ELEMENT_NODE)
		    return;

		NodeList nodes = xmlElement.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
		    Node childNode = nodes.item(i);

		    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		    	if ("ONPERMISSIONS".equals(((Element) childNode).getNodeName())) {
		    		((Element) childNode).getAttribute("action");
		    	}
		    }
		}			
	}

	/**
	 * Walks up the parent chain to the nearest MaskObject or MaskControlObject, then asks getNode
	 * for the VALUE node matched by that mask's instance name and this control's instance name;
	 * without such a node nothing changes.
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
		        	((Element) childNode).getNodeName();
		        	if ("ZIP_PATH".equals(((Element) childNode).getNodeName())) {
		        		// Reloads only when the path changes: with "a.zip" shown, a value "b.zip"
		        		// loads a new document, while a repeated "a.zip" does nothing.
		        		String shownZipPath = zipPath;
		        		zipPath = ((Element) childNode).getAttribute("value");
		        		// after the first document, a new zip path is loaded as in addChild
		        		if (contentEditor != null && !zipPath.equals(shownZipPath)) {
		        			contentEditor.setDocument(loadFrom());
		        		}
		    	    }
		        	else if ("EDITABLE".equals(((Element) childNode).getNodeName())) {
		        		// Applied to the editor only in addChild, so a later EDITABLE update just
		        		// changes the field.
		        		editable = getBool(((Element) childNode).getAttribute("value"));
		    	    }
		        	else if ("PRINT".equals(((Element) childNode).getNodeName())) {
		        		boolean print=getBool(((Element) childNode).getAttribute("value"));
		        		
		        		if (print && contentEditor != null) {
		        			contentEditor.printContent();
		        		}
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

	public void remove() {
	}

	public void removeChild(Component comp) {
	}

	/**
	 * Scales the configured size, not the current one: width 700 with xFactor 1.5 gives 1050, and
	 * the int cast truncates fractions.
	 */
	public void resize(double xFactor, double yFactor) {
		contentEditor.setSize((int)(width*xFactor),(int)(height*yFactor));
		contentEditor.setPreferredSize(new Dimension((int)(width*xFactor),(int)(height*yFactor)));
	}

	public void updateValue(Node values) {
		processValues(values);
	}
	
	/**
	 * Any exception is printed and yields null, which is then passed on as the document.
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

	public File loadMedia() {
		return null;
	}

	/**
	 * These callbacks reject saving and report load, save, both font menus and print as disabled,
	 * whatever the editable flag.
	 */
	public boolean saveTo(Document doc) {
		return false;
	}

	public boolean isLoadEnabled(boolean editable) {
		return false;
	}

	public boolean isSaveEnabled() {
		return false;
	}

	public boolean isFontSizeMenuEnabled() {
		return false;
	}

	public boolean isFontsMenuEnabled() {
		return false;
	}

	public boolean isPrintEnabled(boolean editable) {
		return false;
	}

	/**
	 * Ignores its argument and prints the editor's printable component.
	 */
	public void print(Document doc) {
		ComponentPrinter.printComponent(contentEditor.getPrintableComponent());
	}

}
