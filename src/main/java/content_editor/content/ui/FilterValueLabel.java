package content_editor.content.ui;

import javax.swing.JLabel;

class FilterValueLabel extends JLabel implements FilterValue{

	public FilterValueLabel(String value) {
		this.setText(value);
	}

	public String getValue() {
		return this.getText();
	}
}
