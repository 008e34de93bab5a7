/*
 * Tests the search-filter row, the criteria catalog, the editable table model, the search field
 * and the search dialog against two anchors built in memory. Each SearchFilter row is driven
 * through its child components: index 0 holds the filter types, index 1 the operators, and index 2
 * the value editor, which changes with the type selected. The helpers build the anchors, read
 * combo items as strings and find buttons by their text.
 */
package content_editor.content.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import content_editor.content.dataHolder.AnchorDefinition;
import content_editor.content.editorContents.table.EditableTableModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

class SearchFilterTest {

	/**
	 * Both anchors share the "title" and "color" filter names, and "red" appears in both choice
	 * lists, so the tests can check that repeated names and values show up once.
	 */
	static Hashtable anchors() {
		AnchorDefinition a = new AnchorDefinition();
		a.setId(1);
		a.getFilters().put("title", "string");
		a.getFilters().put("color", "choice:red|[blue]");
		AnchorDefinition b = new AnchorDefinition();
		b.setId(2);
		b.getFilters().put("title", "string");
		b.getFilters().put("color", "choice:[green]|red");
		Hashtable table = new Hashtable();
		table.put("A", a);
		table.put("B", b);
		return table;
	}

	/**
	 * Reads each item through toString, so the result can be compared to plain string lists.
	 */
	static List<String> items(Component box) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < ((JComboBox<?>) box).getItemCount(); i++) {
			items.add(((JComboBox<?>) box).getItemAt(i).toString());
		}
		return items;
	}

	/**
	 * Picks the type and operator by index; for example (1, 1) selects "Document name" with "is
	 * not", as the first test shows.
	 */
	static SearchFilter filter(int type, int operator) {
		SearchFilter f = new SearchFilter(anchors());
		((JComboBox<?>) f.getComponent(0)).setSelectedIndex(type);
		((JComboBox<?>) f.getComponent(1)).setSelectedIndex(operator);
		return f;
	}

	@Test
	void job10FilterListsAnchorsDocumentNameAndTheirFilters() {
		SearchFilter f = new SearchFilter(anchors());
		List<String> types = items(f.getComponent(0));
		// Only the first two entries have a fixed order, so the filter names after them are
		// compared as a set.
		assertEquals(Arrays.asList("Anchor", "Document name"), types.subList(0, 2));
		assertEquals(new HashSet<>(Arrays.asList("title", "color")), new HashSet<>(types.subList(2, types.size())));
		assertEquals(4, types.size());
		// For the "Anchor" type, the value box lists the anchor ids as strings.
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(items(f.getComponent(2))));
		assertEquals(Arrays.asList("is", "is not"), items(f.getComponent(1)));

		((JComboBox<?>) f.getComponent(0)).setSelectedIndex(1);
		assertEquals(Arrays.asList("is", "is not", "like", "not like"), items(f.getComponent(1)));
		assertTrue(f.getComponent(2) instanceof JTextField);

		((JComboBox<?>) f.getComponent(0)).setSelectedItem(((JComboBox<?>) f.getComponent(0)).getItemAt(types.indexOf("color")));
		assertEquals("color", f.getSelectedFilterName());
		List<String> colors = items(f.getComponent(2));
		// The test expects the union of both choice lists with the brackets removed and "red"
		// listed once, which makes three values.
		assertEquals(new HashSet<>(Arrays.asList("red", "blue", "green")), new HashSet<>(colors));
		assertEquals(3, colors.size());
	}

	@Test
	void catalogIsFulfilledOnceEveryPositiveFilterIs() {
		SearchFilter is = filter(0, 0);
		SearchFilter isNot = filter(1, 1);
		FilterCriteriaCatalog catalog = new FilterCriteriaCatalog(new SearchFilter[] {is, isNot});
		assertFalse(catalog.isFulfilled());
		// A new filter with the same selections as an entry counts as that entry, so matching does
		// not depend on the instance.
		assertTrue(catalog.setFulfilled(filter(0, 0), true));
		assertTrue(catalog.isFulfilled());
		assertFalse(catalog.setFulfilled(filter(0, 1), false));
		assertTrue(catalog.isFulfilled());
		// The copy keeps its own flags, so clearing one in the copy leaves the original fulfilled.
		FilterCriteriaCatalog copy = new FilterCriteriaCatalog(catalog);
		copy.setFulfilled(filter(0, 0), false);
		assertFalse(copy.isFulfilled());
		assertTrue(catalog.isFulfilled());
	}

	@Test
	void repeatedFilterNameKeepsItsEditField() {
		Hashtable table = anchors();
		((AnchorDefinition) table.get("A")).getFilters().put("size", "string");
		((AnchorDefinition) table.get("B")).getFilters().put("size", "choice:S|M");
		((AnchorDefinition) table.get("B")).getFilters().put("Document name", "choice:x");
		SearchFilter f = new SearchFilter(table);
		JComboBox<?> types = (JComboBox<?>) f.getComponent(0);
		// The test expects five types: "size" appears once, and the anchor filter named "Document
		// name" adds no second entry.
		assertEquals(5, types.getItemCount());
		types.setSelectedItem(types.getItemAt(items(types).indexOf("size")));
		assertTrue(f.getComponent(2) instanceof JTextField);
	}

	@Test
	void tableModelRemovesOneEditor() {
		EditableTableModel model = new EditableTableModel();
		int[] events = {0};
		model.addTableModelListener(e -> events[0]++);
		model.addColumn();
		model.addColumn();
		JTextPane a = new JTextPane(), b = new JTextPane(), c = new JTextPane();
		model.addEditor(a, 0);
		model.addEditor(b, 0);
		model.addEditor(c, 1);
		// Resets the counter so that only the events from the removals are counted.
		events[0] = 0;
		// The arguments are column then row: b is the second editor of column 0.
		assertSame(b, model.removeEditorAt(0, 1));
		assertEquals(2, model.getColumnCount());
		assertEquals(1, model.getRowCount());
		assertEquals(1, events[0]);
		assertSame(c, model.removeEditorAt(1, 0));
		assertSame(a, model.getValueAt(0, 0));
		assertNull(model.getValueAt(0, 1));
	}

	@Test
	void searchFieldShowsItsTitleUntilTextIsTyped() throws Exception {
		JSearchField field = new JSearchField();
		assertEquals("Search...", field.getDocument().getText(0, field.getDocument().getLength()));
		assertEquals("", field.getText());
		java.awt.event.FocusListener[] listeners = field.getFocusListeners();
		// Assumes the field's own listener was registered last, and calls it directly without real
		// focus.
		listeners[listeners.length - 1].focusGained(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_GAINED));
		assertEquals(0, field.getDocument().getLength());
		field.setText("abc");
		assertEquals("abc", field.getText());
	}

	@Test
	void searchDialogAcceptHandsTheFilters() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "a JDialog needs a display");
		SearchFilter[][] handed = {null};
		SearchFilter f = new SearchFilter(anchors());
		SearchDialog dialog = new SearchDialog("Search", null, filters -> handed[0] = filters, anchors(), new SearchFilter[] {f});
		button(dialog, "Add filter").doClick();
		button(dialog, "Accept").doClick();
		assertEquals(2, handed[0].length);
		assertSame(f, handed[0][0]);
	}

	/**
	 * Searches depth first through nested containers and returns null when no button has that
	 * text.
	 */
	static JButton button(java.awt.Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			if (child instanceof java.awt.Container) {
				JButton b = button((java.awt.Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
