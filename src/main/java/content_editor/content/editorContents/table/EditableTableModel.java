package content_editor.content.editorContents.table;

import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.table.AbstractTableModel;

public class EditableTableModel extends AbstractTableModel{

	private int rowCount=0;
	private ArrayList columns = new ArrayList();
	
	public JTextPane removeEditorAt(int col, int row){
		JTextPane editor = (JTextPane) ((ArrayList)columns.get(col)).remove(row);
		rowCount = 0;
		for (int i = 0; i < columns.size(); i++){
			rowCount = Math.max(rowCount, ((ArrayList)columns.get(i)).size());
		}
		fireTableDataChanged();
		return editor;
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
		fireTableStructureChanged();
	}
	
	public Object getValueAt(int row, int col) {		
		// A column may hold fewer editors than the longest one; its missing cells are empty.
		return row < ((ArrayList)columns.get(col)).size() ? ((ArrayList)columns.get(col)).get(row) : null;
	}
	
	public boolean isCellEditable(int row, int col){  
		return true;
	}
	
	public Class getColumnClass(int col){
		return JTextPane.class;
	}	
}
