package content_editor.content.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

class FilterValueEditField extends JTextField implements FilterValue{

	public FilterValueEditField() {
		setPreferredSize(new Dimension(300,21));
	}

	public String getValue() {
		return this.getText();
	}
}
