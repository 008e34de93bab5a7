package content_editor.content.ui;

import content_editor.content.dataHolder.AnchorDefinition;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A search filter to create and find the corresponding
 * anchor definition list. The search filter holds all
 * informations available about anchors which are fit to
 * the filter.
 */
public class SearchFilter extends JPanel
{
	//filter operators
	public static final int FILTER_OPERATOR_IS = 0;
	
	public static final int FILTER_OPERATOR_IS_NOT = 1;
	
	public static final int FILTER_OPERATOR_LIKE = 2;
	
	public static final int FILTER_OPERATOR_NOT_LIKE = 3;
	
	private JComboBox filterTypeComboBox;
	
	private JComboBox filterCriteriaComboBox;
	
	/**
	 * Create a new search filter, for displaying a filtering method
	 * 
	 * @param anchorNamesAndDefinitions A hashtable containing the anchor definitions which the filter is able to match
	 */
	public SearchFilter(Hashtable anchorNamesAndDefinitions)
	{
		// Each anchor definition object is added to this box as is, so its entry text comes from
		// that object.
		FilterValueComboBox anchors = new FilterValueComboBox();
		filterTypeComboBox = new JComboBox();
		// Index 0 is "Anchor" and index 1 is "Document name". Filters found below are appended
		// after these two.
		filterTypeComboBox.addItem(new FilterType("Anchor", anchors));
		filterTypeComboBox.addItem(new FilterType("Document name", new FilterValueEditField()));
		
		//get all filter names and all filter values from a given anchor definition
		//and add them to the filter type combo box
		Enumeration en = anchorNamesAndDefinitions.keys();
		while (en.hasMoreElements()) {
			String anchorName = (String)en.nextElement();
			anchors.addItem(anchorNamesAndDefinitions.get(anchorName));	
			
			AnchorDefinition def = (AnchorDefinition)anchorNamesAndDefinitions.get(anchorName);
			Enumeration filterKeys = def.getFilters().keys();
			// Lets the inner search skip a filter name entirely with "continue filterLoop".
			filterLoop:
			while (filterKeys.hasMoreElements()) {
				String filterName = (String)filterKeys.nextElement();
				
				//check if filter already added
				boolean wasNull = false;
				FilterValueComboBox valueComboBox = null;
				int i;
				for (i = 0; i < filterTypeComboBox.getItemCount(); i++) 
				{
					// Entries are matched by their text form, so a filter name equal to "Anchor"
					// or "Document name" also counts as already present.
					if (!filterTypeComboBox.getItemAt(i).toString().equals(filterName)) //only the filter name is compared
						continue;
					
					// A repeated name is merged only when this definition also declares it as a
					// choice and the entry already listed is a choice box. Otherwise the first entry
					// added under that name is kept.
					if (!((String)def.getFilters().get(filterName)).toLowerCase().startsWith("choice:")
							|| !(((FilterType)filterTypeComboBox.getItemAt(i)).getFilterValue() instanceof FilterValueComboBox))
						continue filterLoop;	//filter can't be added more than once
					
					valueComboBox = (FilterValueComboBox)((FilterType)filterTypeComboBox.getItemAt(i)).getFilterValue();
					
					break;
				}
				
				String valueType = (String)def.getFilters().get(filterName);
	
				if (valueType.trim().toLowerCase().startsWith("choice:")) { 
					// -> filter type "choice" 
					
					wasNull = false;
					if (valueComboBox == null) {
						wasNull = true;
						valueComboBox = new FilterValueComboBox();
					}
					// Drops the 7 characters of "choice:". For "choice:[a]|b|[c]" the choices are
					// "[a]", "b" and "[c]". Bracketed parts are unwrapped, so the items become
					// "a", "b" and "c".
					valueType = valueType.substring(7);
					String[] choices = valueType.split("\\|");
					for (int j = 0; j < choices.length; j++) 
					{
						String currentItem = "";
						if (choices[j].indexOf("[") != -1 && choices[j].lastIndexOf("]") > choices[j].indexOf("[")) {
							currentItem = choices[j].substring(choices[j].indexOf("[") + 1, choices[j].lastIndexOf("]"));
						}
						else {
							currentItem = choices[j];
						}
						
						//check if value has been added already
						boolean found = false;
						// Values already present in a merged box are not added twice.
						for (int k = 0; k < valueComboBox.getItemCount(); k++) {
							if (valueComboBox.getItemAt(k).equals(currentItem)) {
								found = true;
								break;
							}
						}
						if (!found) {
							valueComboBox.addItem(currentItem);
						}
					}
					
					// Only a newly created box needs a new entry. A reused box is already listed.
					if (wasNull)
						filterTypeComboBox.addItem(new FilterType(filterName, valueComboBox));
					
					continue;
				}
				if (valueType.trim().toLowerCase().equals("string")) 
				{ 	// -> filter type "string"

					filterTypeComboBox.addItem(new FilterType(filterName, new FilterValueEditField()));
					continue;
				}
			}
		}
		
		filterCriteriaComboBox = new JComboBox();
		filterCriteriaComboBox.setPreferredSize(new Dimension(100, 21));
		filterTypeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Changing the filter type rebuilds the criteria box and the value field for the
				// new selection.
				addFilterFields((JPanel)((JComboBox)event.getSource()).getParent());
				updateUI();
			}
		});
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		
		addFilterFields(this);
	}
	
	/**
	 * Adds all filter fields for the search filter to be created
	 */
	private void addFilterFields(JPanel panel)
	{		
		removeAll();
		
		//clear existing filter criteria from previous
		//filter definitions
		filterCriteriaComboBox.removeAllItems();
		
		add(filterTypeComboBox);
		add(filterCriteriaComboBox);
		add((JComponent)((FilterType)filterTypeComboBox.getSelectedItem()).getFilterValue());
		add(new JButton("-") {
			{
				addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The button's parent is this filter panel, so getParent().getParent() is
						// the container holding all filters.
						Container searchFilterContainer = getParent().getParent();
						searchFilterContainer.remove(getParent());
						searchFilterContainer.doLayout();
						searchFilterContainer.repaint();
					}
				});
			}
		});
		
		// The order of these entries must match the index mapping in getFilterOperator.
		filterCriteriaComboBox.addItem("is");
		filterCriteriaComboBox.addItem("is not");	
		
		if (getSelectedFilterTypeIndex() == 1) { //string
			filterCriteriaComboBox.addItem("like");
			filterCriteriaComboBox.addItem("not like");
		}
	}
	
	/**
	 * Get the index of the selected filter type
	 */
	public int getSelectedFilterTypeIndex()
	{
		if (filterTypeComboBox != null) 
			return filterTypeComboBox.getSelectedIndex();
		
		return -1;
	}
	
	/**
	 * Get the selected filter value
	 */
	public String getSelectedFilterValue()
	{
		if (filterTypeComboBox != null) 
			return ((FilterType)filterTypeComboBox.getSelectedItem()).getFilterValue().getValue();
		
		return null;
	}
	
	/**
	 * Get the name of the selected filter
	 */
	public String getSelectedFilterName()
	{
		if (filterTypeComboBox != null) 
			return ((FilterType)filterTypeComboBox.getSelectedItem()).getFilterTypeName();
		
		return null;
	}
	
	/**
	 * Get the operator of the selected filter
	 */
	public int getFilterOperator()
	{
		// Returns -1 when nothing is selected.
		switch (filterCriteriaComboBox.getSelectedIndex()) {
			case 0:	
					return FILTER_OPERATOR_IS;
			case 1: 
					return FILTER_OPERATOR_IS_NOT;
			case 2:
					return FILTER_OPERATOR_LIKE;
			case 3:	
					return FILTER_OPERATOR_NOT_LIKE;
			default:
					return -1;
		}
	}
}
