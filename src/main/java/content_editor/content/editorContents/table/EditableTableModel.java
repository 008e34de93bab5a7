package content_editor.content.editorContents.table;

import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.table.AbstractTableModel;

public class EditableTableModel extends AbstractTableModel{

	private int rowCount=0;
	private ArrayList columns = new ArrayList();
	
	public JTextPane removeEditorAt(int col, int row){
		return (JTextPane) ((ArrayList)columns.remove(col)).get(row);
	}
	
	public void addEditor(JTextPane editor, int col){
		((ArrayList)columns.get(col)).add(editor);
		if (((ArrayList)columns.get(col)).size()>rowCount){
			rowCount = ((ArrayList)columns.get(col)).size();
		}
		fireTableDataChanged();
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	public String getColumnName(int column) {		
		return null;
	}
	
	public int getColumnCount() {
		return columns.size();
	}
	
	public void addColumn(){
		columns.add(new ArrayList());
	}
	
	public Object getValueAt(int row, int col) {		
		return ((ArrayList)columns.get(col)).get(row);
	}
	
	public boolean isCellEditable(int row, int col){  
		return true;
	}
	
	public Class getColumnClass(int col){
		return JTextPane.class;
	}	
}
