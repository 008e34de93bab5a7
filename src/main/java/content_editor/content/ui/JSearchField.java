package content_editor.content.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class JSearchField extends JTextField{

	private String  title = "Search...";
	private boolean dirty = false;

	public JSearchField(){
		addFocusListener(
			new FocusListener() {
				
				public void focusGained(FocusEvent e) {
					if (!dirty){						
						setDirty();						
					}
				};
				
				public void focusLost(FocusEvent e) {
					if (getText().trim().equals("")){
						setClean();
					}					
				}				
			}
		);
		init();
	}
	
	private void setDirty(){
		super.setText("");
		setForeground((Color) UIManager.getLookAndFeelDefaults().get("TextField.foreground"));
		dirty=true;
	}
	
	private void setClean(){
		super.setText(title);
		setForeground(new Color(100,100,100));
		dirty=false;
	}
	
	public void setText(String text){
		if (text.trim().equals("")){
			setClean();
		} else {
			setDirty();
		}		
		super.setText(text);
	}
	
	public String getText(){
		if (isDirty()){			
			return super.getText();
		} else {
			return "";	
		}		
	}
	
	public boolean isDirty(){
		return dirty;
	}
	
	public void setTitle(String title){
		this.title = title;
	}	
		
	private void init(){
		setClean();
	}
	
	public void clear(){
		setClean();
	}
}
