/*
 * Renders each entry of an about-box list: an entry starting with '-' becomes a taller grey
 * "Version" header row, and any other entry an indented white row.
 */
package content_editor.content;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class AboutBoxListCellRenderer extends DefaultListCellRenderer {

	@Override
  public Component getListCellRendererComponent
	  (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// For the value "- 1.2" the text becomes "Version 1.2"; value must not be null.
		if (value.toString().startsWith("-")) {
			String displayableText = value.toString().substring(1).trim();
			this.setText("Version " +  displayableText);
			this.setPreferredSize(new Dimension(600, 30));
			this.setBackground(new Color(200, 200, 200));
		} else {
			this.setText("    " +  value.toString());		
			this.setPreferredSize(new Dimension(600, 20));
			this.setBackground(new Color(255, 255, 255));			
		}	
		return this;
	}
}
