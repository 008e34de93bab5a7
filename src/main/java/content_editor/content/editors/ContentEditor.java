package content_editor.content.editors;

import content_editor.content.dataHolder.Document;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ContentEditor extends JPanel{
	
	public abstract void setEditable(boolean b);
	
	public abstract boolean isDirty();
	public abstract void setDirty(boolean b);
	
	public abstract void setDocument(Document d);
	
	public abstract JComponent getPrintableComponent();
	
	public abstract void printContent();
	
	public abstract Vector getChangeLog();

}
