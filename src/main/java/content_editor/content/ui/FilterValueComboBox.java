package content_editor.content.ui;

import javax.swing.JComboBox;

class FilterValueComboBox extends JComboBox implements FilterValue{


	public String getValue() {
		return getSelectedItem().toString();
	}


}
