package content_editor.content.editorContents.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell by the JTextPane the cell holds.
 */
public class EditableTableRenderer implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return (JTextPane) value;
	}
}
