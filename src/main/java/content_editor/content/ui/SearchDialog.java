package content_editor.content.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SearchDialog extends JDialog{

	private JPanel filterPanel;
	
	public SearchDialog(String title, JFrame owner, SearchDialogHandler handler, Hashtable anchorNamesAndDefinitions){
		this(title,owner,handler,anchorNamesAndDefinitions, null);
	}
	
	public SearchDialog(
			String title, 
			JFrame owner, 
			final SearchDialogHandler handler, 
			final Hashtable anchorNamesAndDefinitions, 
			SearchFilter[] filters){

		super(owner, title);
		
		getContentPane().setLayout(new BorderLayout());
	
		JPanel buttonPanel = new JPanel();		
		buttonPanel.add(new JButton("Cancel"){{
			addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						dispose();						
					}		
				}
			);
		}});
		
		JButton acceptButton;
		buttonPanel.add(acceptButton = new JButton("Accept"){{
			addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent arg0) {
						SearchFilter[] sf = new SearchFilter[filterPanel.getComponentCount()];
						for (int i=0; i<sf.length; i++){
							sf[i] = (SearchFilter)filterPanel.getComponents()[i];
						}					
						handler.setFilter(sf);
						dispose();
					}
				}
			);
		}});
		this.getRootPane().setDefaultButton(acceptButton);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		JScrollPane scrollPane = new JScrollPane();		
		filterPanel = new JPanel();				
		filterPanel.setLayout(new VerticalFlowLayout());
		if (filters != null){
			for (int i=0; i<filters.length; i++){
				filterPanel.add(filters[i]);
			}
		}
		scrollPane.getViewport().add(filterPanel);		
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		JPanel criteriaPanel = new JPanel();
		criteriaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		criteriaPanel.add(
				new JButton("Add filter"){{
					addActionListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent arg0) {
								filterPanel.add(new SearchFilter(anchorNamesAndDefinitions));
								filterPanel.updateUI();
							}						
						}
					);
				}});
		criteriaPanel.add(
				new JButton("Remove all"){{
					addActionListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent arg0) {
								filterPanel.removeAll();
								filterPanel.updateUI();
							}						
						}
					);
				}});
		getContentPane().add(criteriaPanel, BorderLayout.NORTH);	
		
		setSize(780,300);		
		setLocationRelativeTo(null);
		
	}
	
	 
}
