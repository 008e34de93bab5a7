/*
 * Edits or displays one Document's topic, stored as BBCode, in a Swing text pane; in editable mode
 * it adds a media tree, a toolbar and a read-only source tab. setDocument turns BBCode into styled
 * text by parsing it twice, first for the plain text and then to apply styles, and getDocument
 * walks the styled runs back into BBCode, writes the result into the same Document and notes
 * CHANGED_TOPIC in the change log. Loading a document and switching editability both rebuild the
 * whole component through initLayout, and setDocument also replaces the text pane, so anything
 * holding the old pane goes stale. The autoAction flag stops checkButtonStats, when it syncs the
 * toolbar, from writing styles back into the text.
 */
package content_editor.content.editors;

import content_editor.content.BBCodeParser;
import content_editor.content.ContentConstants;
import content_editor.content.DefaultBBCodeHandler;
import content_editor.content.DocumentHandlerInterface;
import content_editor.content.EmptyBBCodeHandler;
import content_editor.content.dataHolder.ChangeLogEntry;
import content_editor.content.dataHolder.Document;
import content_editor.content.dataHolder.Media;
import content_editor.content.dataHolder.Topic;
import content_editor.content.editorContents.table.EditableTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.activation.MimetypesFileTypeMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import content_editor.content.ui.VerticalFlowLayout;

/**
 * Keeps one Document as its model and a DocumentHandlerInterface for choosing files, saving,
 * printing and feature flags. Media and topic changes are recorded as ChangeLogEntry objects until
 * a save, a load or setDirty(false).
 */
public class BBCodeEditor extends ContentEditor {

	/**
	 * Set only through setEditable, which rebuilds the layout; read-only mode shows the pane in a
	 * plain scroll pane with no toolbar.
	 */
	private boolean editable;

	/**
	 * getDocument hands out this same object after writing the converted topic text and title into
	 * it, so callers share its state with the editor.
	 */
	private Document oDocument;

	/**
	 * Must be set before an editable layout is built, since getEditorPanel and the pane's popup
	 * query its flags.
	 */
	private DocumentHandlerInterface oHandler;

	/**
	 * Replaced on every setupEditor call, which setDocument makes, so each loaded document gets a
	 * fresh pane with fresh listeners.
	 */
	private JTextPane jTextPane;

	/**
	 * Created only when initLayout builds the editable layout, so it is null in an editor that has
	 * only been read-only.
	 */
	private JTextPane sourcePane;

	/**
	 * Rebuilt by getTreePanel on each editable layout; its root is the "Media" node and each child
	 * carries a Media object as user object.
	 */
	private JTree jOutlineTree;

	/**
	 * Pairs of (literal character, entity): even index holds the character, the next odd index its
	 * replacement. Brackets in typed text are written as entities so they are not read as tags,
	 * e.g. "a[b" is stored as "a&#91;b". setDocument reverses the mapping.
	 */
	private String[] replacableChars = {"[", "&#91;", "]", "&#93;"};

	/**
	 * This and the other tree and toolbar controls below are created only when an editable layout
	 * is built, so they are null in an editor that has only been read-only; checkButtonStats tests
	 * boldButton for this reason.
	 */
	private JButton addMediaButton;

	private JButton removeMediaButton;

	private JButton insertMediaButton;

	private JButton changeColorButton;

	private JButton loadButton;

	private JButton saveButton;

	private JButton printButton;

	private JButton insertTableButton;

	private JToggleButton boldButton;

	private JToggleButton italicButton;

	private JToggleButton underlineButton;

	private JToggleButton strikeThroughButton;

	private JToggleButton alignLeftButton;

	private JToggleButton centerButton;

	private JToggleButton alignRightButton;

	/**
	 * Null unless the handler enables the fonts menu; checkButtonStats asks the handler again
	 * before touching it.
	 */
	private JComboBox fontsMenu;

	/**
	 * Same rule as fontsMenu, applied to the size menu.
	 */
	private JComboBox fontSizeMenu;

	/**
	 * Filled from the topic's "title" meta when the editor panel is built, and written back into
	 * that meta by getDocument.
	 */
	private JTextField documentTitle;

	/**
	 * Holds ChangeLogEntry objects. It starts empty, and clearChangeLog replaces it with a new
	 * empty Vector.
	 */
	private Vector changeLog = new Vector();

	/**
	 * BBCode of the topic as setDocument loaded it; getDocument logs CHANGED_TOPIC when the BBCode
	 * it builds differs. Stays unchanged by the HTML preview path.
	 */
	private String postTextOnLoad;

	/**
	 * Current text color, shown as the color button's foreground and applied to typed text;
	 * setDocument resets it to black, and checkButtonStats copies it from the character before the
	 * caret.
	 */
	private Color textColor = new Color(0, 0, 0);

	/**
	 * Background counterpart of textColor, reset to white by setDocument.
	 */
	private Color backgroundColor = new Color(255, 255, 255);

	/**
	 * True only while checkButtonStats runs. The combo box listeners return at once when it is
	 * set, so selecting an entry to mirror the caret's style does not apply that style to the
	 * text.
	 */
	private boolean autoAction = false;

	/**
	 * Read-only editor over an empty document.
	 */
	public BBCodeEditor(DocumentHandlerInterface oHandler) {
		this(oHandler, false);
	}

	/**
	 * setupEditor runs first so that setDocument finds a pane. The handler is stored before
	 * setEditable because an editable layout reads the handler's flags. The document starts as a
	 * new Document holding an empty Topic.
	 */
	public BBCodeEditor(DocumentHandlerInterface oHandler, boolean editable) {
		this.setupEditor();
		this.oHandler = oHandler;
		Document oDocument = new Document();
		Topic oTopic = new Topic();
		oDocument.setTopic(oTopic);
		this.setDocument(oDocument);
		this.setEditable(editable);
	}

	/**
	 * Builds a new text pane. It shows a popup menu on release of the popup trigger, and a caret
	 * listener keeps the toolbar toggles in step with the text at the caret. setDocument replaces
	 * the styled kit set here for html topics.
	 */
	private void setupEditor() {
		this.jTextPane = new JTextPane();
		this.jTextPane.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				// Items are added only when allowed. Insert Media needs an editable editor and
				// copies the Insert Media button's enabled state. Save needs the handler's save
				// flag and editability. Print needs the handler's print flag for the current mode.
				if (e.isPopupTrigger()) {
					JPopupMenu popup = new JPopupMenu();
					if (BBCodeEditor.this.isEditable()) {
						JMenuItem mi = new JMenuItem("Insert Media");
						if (BBCodeEditor.this.insertMediaButton.isEnabled() == false) {
							mi.setEnabled(false);
						}
						popup.add(mi);
						mi.addActionListener(new java.awt.event.ActionListener() {

							public void actionPerformed(java.awt.event.ActionEvent e) {
								BBCodeEditor.this.insertMediaIntoContent();
							}
						});
					}
					if (BBCodeEditor.this.oHandler.isSaveEnabled() && BBCodeEditor.this.isEditable()) {
						JMenuItem mi = new JMenuItem("Save");
						popup.add(mi);
						mi.addActionListener(new java.awt.event.ActionListener() {

							public void actionPerformed(java.awt.event.ActionEvent e) {
								BBCodeEditor.this.saveContent();
							}
						});
					}

					if (BBCodeEditor.this.oHandler.isPrintEnabled(BBCodeEditor.this.isEditable()) && getChangeLog() != null) {
						JMenuItem mi = new JMenuItem("Print");
						popup.add(mi);
						mi.addActionListener(new java.awt.event.ActionListener() {

							public void actionPerformed(java.awt.event.ActionEvent e) {
								BBCodeEditor.this.printContent();
							}
						});
					}

					// An empty popup, such as in a read-only editor whose handler allows no
					// printing, is not shown.
					if (popup.getSubElements().length > 0) {
						popup.show((JComponent) e.getSource(), e.getX(), e.getY());
					}
				}
			}
		});

		// Applies the current colors as character attributes; with no selection they become the
		// input attributes used for typed text.
		this.setEditorColors();
		this.jTextPane.setEditorKit(new StyledEditorKit());
		this.jTextPane.setFont(new Font(ContentConstants.DEFAULT_FONT, Font.PLAIN, Integer.valueOf(ContentConstants.DEFAULT_FONT_SIZE).intValue()));
		this.jTextPane.setDragEnabled(true);
		// Each caret move refreshes the toggle buttons and font menus through checkButtonStats.
		this.jTextPane.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent arg0) {
				BBCodeEditor.this.checkButtonStats();
			}
		});
	}

	/**
	 * Puts textColor and backgroundColor on the selection, or on the input attributes when nothing
	 * is selected, and keeps the other character attributes.
	 */
	private void setEditorColors() {
		MutableAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setForeground(sas, this.textColor);
		StyleConstants.setBackground(sas, this.backgroundColor);
		this.jTextPane.setCharacterAttributes(sas, false);
	}

	/**
	 * Discards all children and lays the component out again for the current mode. Editable mode
	 * puts the media tree to the left of a tab pane holding the styled editor at index 0 and the
	 * source view at index 1. Read-only mode shows only the scrolled pane, with the caret at the
	 * start.
	 */
	private void initLayout() {
		this.removeAll();
		this.jTextPane.setEditable(this.isEditable());
		this.setLayout(new BorderLayout());
		if (this.isEditable()) {
			JPanel jEditPanel = this.getEditorPanel();
			JPanel jTree = this.getTreePanel();
			JTabbedPane jTabPane = new JTabbedPane();
			jTabPane.add(jEditPanel, "Editor");
			this.sourcePane = new JTextPane();
			this.sourcePane.setEditable(false);
			jTabPane.add(this.sourcePane, "Source");
			jTabPane.addChangeListener(new ChangeListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
				 */
				public void stateChanged(ChangeEvent e) {
					// Opening the Source tab serializes the pane through getDocument and shows the
					// BBCode. Leaving it writes the source text back into the topic and reloads it
					// through setDocument, which rebuilds this whole layout, including a new tab
					// pane.
					if (((JTabbedPane) e.getSource()).getSelectedIndex() == 1) {
						BBCodeEditor.this.sourcePane.setText(BBCodeEditor.this.getDocument().getTopic().getTopicContent());
					} else {
						Document oDoc = BBCodeEditor.this.getDocument();
						oDoc.getTopic().setTopicContent(BBCodeEditor.this.sourcePane.getText());
						BBCodeEditor.this.setDocument(oDoc);
						BBCodeEditor.this.revalidate();
					}
				}
			});

			JSplitPane splitPane = new JSplitPane();
			splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// The tree gets 250 pixels on the left.
			splitPane.setDividerLocation(250);
			splitPane.setLeftComponent(jTree);
			splitPane.setRightComponent(jTabPane);
			this.add(splitPane);
		} else {
			JScrollPane jScrollPane = new JScrollPane();
			jScrollPane.getViewport().add(this.jTextPane);
			this.add(jScrollPane);
			this.jTextPane.setCaretPosition(0);
		}
		this.jTextPane.grabFocus();
		this.setEditorColors();
	}

	private JPanel getEditorPanel() {
		// Creates the toolbar controls and packs them into three rows: the title with load, save
		// and print; then the style and alignment toggles; then the font menus and Insert Media.
		// Must run after oDocument and oHandler are set.
		this.boldButton = new JToggleButton();
		this.boldButton.setText("B");
		this.boldButton.setToolTipText("Bold");
		// The event source is the button, so StyledTextAction targets the last focused editor
		// pane; the grabFocus at the end of each handler keeps that pane the main one. Bold is
		// toggled from the input attributes, which hold the style at the caret. It is applied to
		// any selection and to the input attributes for further typing.
		this.boldButton.addActionListener(new StyledEditorKit.StyledTextAction("") {

			public void actionPerformed(ActionEvent ae) {
				JEditorPane editor = this.getEditor(ae);
				if (editor != null) {
					StyledEditorKit kit = this.getStyledEditorKit(editor);
					MutableAttributeSet attr = kit.getInputAttributes();
					boolean bold = !StyleConstants.isBold(attr);
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setBold(sas, bold);
					this.setCharacterAttributes(editor, sas, false);
				}
				BBCodeEditor.this.jTextPane.grabFocus();

			}
		});

		// Same pattern as the bold button, for italic.
		this.italicButton = new JToggleButton();
		this.italicButton.setText("I");
		this.italicButton.setToolTipText("Italic");
		this.italicButton.addActionListener(new StyledEditorKit.StyledTextAction("") {

			public void actionPerformed(ActionEvent ae) {
				JEditorPane editor = this.getEditor(ae);
				if (editor != null) {
					StyledEditorKit kit = this.getStyledEditorKit(editor);
					MutableAttributeSet attr = kit.getInputAttributes();
					boolean italic = !StyleConstants.isItalic(attr);
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setItalic(sas, italic);
					this.setCharacterAttributes(editor, sas, false);
				}
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		// Same pattern as the bold button, for underline.
		this.underlineButton = new JToggleButton();
		this.underlineButton.setText("U");
		this.underlineButton.setToolTipText("Underline");
		this.underlineButton.addActionListener(new StyledEditorKit.StyledTextAction("") {

			public void actionPerformed(ActionEvent ae) {
				JEditorPane editor = this.getEditor(ae);
				if (editor != null) {
					StyledEditorKit kit = this.getStyledEditorKit(editor);
					MutableAttributeSet attr = kit.getInputAttributes();
					boolean underline = !StyleConstants.isUnderline(attr);
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setUnderline(sas, underline);
					this.setCharacterAttributes(editor, sas, false);
				}
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		// Same pattern as the bold button, for strikethrough.
		this.strikeThroughButton = new JToggleButton();
		this.strikeThroughButton.setText("S");
		this.strikeThroughButton.setToolTipText("Strikethrough");
		this.strikeThroughButton.addActionListener(new StyledEditorKit.StyledTextAction("") {

			public void actionPerformed(ActionEvent ae) {
				JEditorPane editor = this.getEditor(ae);
				if (editor != null) {
					StyledEditorKit kit = this.getStyledEditorKit(editor);
					MutableAttributeSet attr = kit.getInputAttributes();
					boolean strikeThrough = !StyleConstants.isStrikeThrough(attr);
					SimpleAttributeSet sas = new SimpleAttributeSet();
					StyleConstants.setStrikeThrough(sas, strikeThrough);
					this.setCharacterAttributes(editor, sas, false);
				}
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.alignLeftButton = new JToggleButton();
		this.alignLeftButton.setText("Left");
		this.alignLeftButton.setToolTipText("Align left");
		// Sets alignment on every paragraph the selection touches; with no selection the length is
		// zero and the caret's paragraph changes. The final true replaces the paragraph
		// attributes, so alignment is the only one left. The toggles are refreshed directly
		// because the caret does not move.
		this.alignLeftButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				int startPos = BBCodeEditor.this.jTextPane.getSelectionStart();
				MutableAttributeSet mas = new SimpleAttributeSet();
				StyleConstants.setAlignment(mas, StyleConstants.ALIGN_LEFT);
				((StyledDocument) BBCodeEditor.this.jTextPane.getDocument()).setParagraphAttributes(startPos,
						BBCodeEditor.this.jTextPane.getSelectionEnd() - BBCodeEditor.this.jTextPane.getSelectionStart(), mas, true);
				BBCodeEditor.this.checkButtonStats();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.centerButton = new JToggleButton();
		this.centerButton.setText("Center");
		this.centerButton.setToolTipText("Centered alignment");
		// Same as the left button, with centered alignment.
		this.centerButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				int startPos = BBCodeEditor.this.jTextPane.getSelectionStart();
				MutableAttributeSet mas = new SimpleAttributeSet();
				StyleConstants.setAlignment(mas, StyleConstants.ALIGN_CENTER);
				((StyledDocument) BBCodeEditor.this.jTextPane.getDocument()).setParagraphAttributes(startPos,
						BBCodeEditor.this.jTextPane.getSelectionEnd() - BBCodeEditor.this.jTextPane.getSelectionStart(), mas, true);
				BBCodeEditor.this.checkButtonStats();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.alignRightButton = new JToggleButton();
		this.alignRightButton.setText("Right");
		this.alignRightButton.setToolTipText("Align right");
		// Same as the left button, with right alignment.
		this.alignRightButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				int startPos = BBCodeEditor.this.jTextPane.getSelectionStart();
				MutableAttributeSet mas = new SimpleAttributeSet();
				StyleConstants.setAlignment(mas, StyleConstants.ALIGN_RIGHT);
				((StyledDocument) BBCodeEditor.this.jTextPane.getDocument()).setParagraphAttributes(startPos,
						BBCodeEditor.this.jTextPane.getSelectionEnd() - BBCodeEditor.this.jTextPane.getSelectionStart(), mas, true);
				BBCodeEditor.this.checkButtonStats();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.changeColorButton = new JButton();
		this.changeColorButton.setText("T");
		this.changeColorButton.setToolTipText("Change color");
		this.changeColorButton.setForeground(this.textColor);
		this.changeColorButton.setBackground(this.backgroundColor);
		this.changeColorButton.setFocusPainted(false);
		// The color button is created hidden, so its popup is reachable only once the button is
		// made visible.
		this.changeColorButton.setVisible(false);
		this.changeColorButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				// Shows a two-item menu just below the button, at y equal to its height minus one.
				// Each item opens a color chooser seeded with the current color. Unless the
				// chooser is cancelled, the item stores the pick, recolors the button and applies
				// the color to the selection or to the input attributes.
				JPopupMenu popup = new JPopupMenu();
				JMenuItem mi = new JMenuItem("Set text color");

				popup.add(mi);
				mi.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(java.awt.event.ActionEvent ae) {
						Color c = JColorChooser.showDialog(BBCodeEditor.this.jTextPane, "Select text color", BBCodeEditor.this.textColor);
						if (c != null) {
							BBCodeEditor.this.textColor = c;
							BBCodeEditor.this.changeColorButton.setForeground(BBCodeEditor.this.textColor);
							if (BBCodeEditor.this.jTextPane != null) {
								SimpleAttributeSet sas = new SimpleAttributeSet();
								StyleConstants.setForeground(sas, BBCodeEditor.this.textColor);
								BBCodeEditor.this.jTextPane.setCharacterAttributes(sas, false);
							}
							BBCodeEditor.this.jTextPane.grabFocus();
						}
					}
				});
				mi = new JMenuItem("Set background color");
				popup.add(mi);
				mi.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(java.awt.event.ActionEvent arg0) {
						Color c = JColorChooser.showDialog(BBCodeEditor.this.jTextPane, "Select background color",
								BBCodeEditor.this.backgroundColor);
						if (c != null) {
							BBCodeEditor.this.backgroundColor = c;
							BBCodeEditor.this.changeColorButton.setBackground(BBCodeEditor.this.backgroundColor);
							if (BBCodeEditor.this.jTextPane != null) {
								SimpleAttributeSet sas = new SimpleAttributeSet();
								StyleConstants.setBackground(sas, BBCodeEditor.this.backgroundColor);
								BBCodeEditor.this.jTextPane.setCharacterAttributes(sas, false);
							}
							BBCodeEditor.this.jTextPane.grabFocus();
						}
					}
				});

				popup.setOpaque(true);
				popup.setLightWeightPopupEnabled(true);
				popup.show((Component) arg0.getSource(), 0, BBCodeEditor.this.changeColorButton.getHeight() - 1);
			}
		});

		this.insertMediaButton = new JButton();
		this.insertMediaButton.setText("Insert Media");
		this.insertMediaButton.setToolTipText("Insert selected media");
		// Starts disabled; the tree's selection listener enables it when exactly one media node is
		// selected.
		this.insertMediaButton.setEnabled(false);
		this.insertMediaButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.insertMediaIntoContent();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.insertTableButton = new JButton();
		this.insertTableButton.setText("Insert table");
		this.insertTableButton.setToolTipText("Insert table");
		this.insertTableButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.insertTableIntoContent();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.saveButton = new JButton();
		this.saveButton.setText("Save");
		this.saveButton.setToolTipText("Save document");
		this.saveButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.saveContent();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.loadButton = new JButton();
		this.loadButton.setText("Load");
		this.loadButton.setToolTipText("Load document");
		this.loadButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.loadContent();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		this.printButton = new JButton();
		this.printButton.setText("Print");
		this.printButton.setToolTipText("Print document");
		this.printButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.printContent();
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		// Starts with the topic's title meta; getDocument copies the field back.
		this.documentTitle = new JTextField(this.oDocument.getTopic().getMeta("title"));
		this.documentTitle.setMinimumSize(new Dimension(150, 24));
		this.documentTitle.setSize(new Dimension(150, 24));
		this.documentTitle.setPreferredSize(new Dimension(150, 24));
		JLabel titleLabel = new JLabel("Document title: ");

		JPanel editorButtonPanel = new JPanel(new VerticalFlowLayout());
		JPanel firstRowButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel secondRowButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel documentNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		firstRowButtonPanel.add(this.boldButton);
		firstRowButtonPanel.add(this.italicButton);

		firstRowButtonPanel.add(this.underlineButton);
		firstRowButtonPanel.add(this.strikeThroughButton);

		firstRowButtonPanel.add(this.alignLeftButton);
		firstRowButtonPanel.add(this.centerButton);
		firstRowButtonPanel.add(this.alignRightButton);

		firstRowButtonPanel.add(this.changeColorButton);

		// The font menus exist only where the handler allows them. The load and print buttons also
		// depend on editability, which is always true here because this panel is built only for
		// the editable layout.
		if (this.oHandler.isFontsMenuEnabled()) {
			this.fontsMenu = this.getFontComboBox();
			secondRowButtonPanel.add(this.fontsMenu);
		}

		if (this.oHandler.isFontSizeMenuEnabled()) {
			this.fontSizeMenu = this.getFontSizeComboBox();
			secondRowButtonPanel.add(this.fontSizeMenu);
		}

		secondRowButtonPanel.add(this.insertMediaButton);

		documentNamePanel.add(titleLabel);
		documentNamePanel.add(this.documentTitle);

		if (this.oHandler.isLoadEnabled(this.isEditable())) {
			documentNamePanel.add(this.loadButton);
		}

		if (this.oHandler.isSaveEnabled() == true) {
			documentNamePanel.add(this.saveButton);
		}

		if (this.oHandler.isPrintEnabled(this.isEditable())) {
			documentNamePanel.add(this.printButton);
		}

		editorButtonPanel.add(documentNamePanel);
		editorButtonPanel.add(firstRowButtonPanel);
		editorButtonPanel.add(secondRowButtonPanel);

		JScrollPane jScrollPane = new JScrollPane();
		jScrollPane.getViewport().add(this.jTextPane);

		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(editorButtonPanel, BorderLayout.NORTH);
		editorPanel.add(jScrollPane, BorderLayout.CENTER);

		return editorPanel;
	}

	/**
	 * Mirrors the style at the caret into the toolbar. Character style is read from the element
	 * before the caret, the text that typing would extend; alignment is read from the caret's
	 * paragraph. All toggles are cleared and then set, and any alignment other than center or
	 * right, justified included, selects Left. Menus are matched by family name and by size as
	 * text, so a size such as 13, which is not in the list, leaves the size menu unchanged.
	 */
	private void checkButtonStats() {
		this.autoAction = true;
		if (this.boldButton != null) {
			int caretPos = this.jTextPane.getCaretPosition();
			AttributeSet asPar = this.jTextPane.getStyledDocument().getParagraphElement(caretPos).getAttributes();
			AttributeSet asChr = this.jTextPane.getStyledDocument().getCharacterElement(caretPos - 1).getAttributes();
			String fontFam = new String(StyleConstants.getFontFamily(asChr));
			int fontSize = StyleConstants.getFontSize(asChr);
			boolean bold = StyleConstants.isBold(asChr);
			boolean italic = StyleConstants.isItalic(asChr);
			boolean underline = StyleConstants.isUnderline(asChr);
			boolean strike = StyleConstants.isStrikeThrough(asChr);
			int align = StyleConstants.getAlignment(asPar);

			// An empty document keeps the current colors, so a color chosen before typing survives
			// the next caret event.
			if (this.jTextPane.getStyledDocument().getLength() != 0) {
				this.textColor = StyleConstants.getForeground(asChr);
				this.backgroundColor = StyleConstants.getBackground(asChr);
			}

			this.changeColorButton.setForeground(this.textColor);
			this.changeColorButton.setBackground(this.backgroundColor);

			this.boldButton.setSelected(false);
			this.italicButton.setSelected(false);
			this.underlineButton.setSelected(false);
			this.strikeThroughButton.setSelected(false);
			this.centerButton.setSelected(false);
			this.alignLeftButton.setSelected(false);
			this.alignRightButton.setSelected(false);

			if (bold) {
				this.boldButton.setSelected(true);
			}

			if (italic) {
				this.italicButton.setSelected(true);
			}

			if (underline) {
				this.underlineButton.setSelected(true);
			}

			if (strike) {
				this.strikeThroughButton.setSelected(true);
			}

			if (align == StyleConstants.ALIGN_CENTER) {
				this.centerButton.setSelected(true);
			} else if (align == StyleConstants.ALIGN_RIGHT) {
				this.alignRightButton.setSelected(true);
			} else {
				this.alignLeftButton.setSelected(true);
			}

			if (this.oHandler.isFontsMenuEnabled()) {
				for (int i = 0; i < this.fontsMenu.getItemCount(); i++) {
					if (((Font) this.fontsMenu.getItemAt(i)).getFamily().equals(fontFam)) {
						this.fontsMenu.setSelectedIndex(i);
						break;
					}
				}
			}

			if (this.oHandler.isFontSizeMenuEnabled()) {
				for (int i = 0; i < this.fontSizeMenu.getItemCount(); i++) {
					if (this.fontSizeMenu.getItemAt(i).toString().equals(String.valueOf(fontSize))) {
						this.fontSizeMenu.setSelectedIndex(i);
						break;
					}
				}
			}
		}
		this.autoAction = false;
	}

	/**
	 * A fixed list of point sizes held as strings. The listener parses the chosen one and runs
	 * FontSizeAction, which, like the toggle actions, targets the last focused editor pane.
	 */
	private JComboBox getFontSizeComboBox() {
		List sizeList = new ArrayList();
		sizeList.add("9");
		sizeList.add("10");
		sizeList.add("11");
		sizeList.add("12");
		sizeList.add("14");
		sizeList.add("20");
		sizeList.add("22");
		sizeList.add("24");
		sizeList.add("36");
		sizeList.add("72");
		final JComboBox comboBox = new JComboBox(sizeList.toArray());

		comboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (BBCodeEditor.this.autoAction) {
					return;
				}
				StyledEditorKit.FontSizeAction action = new StyledEditorKit.FontSizeAction("xxx", Integer.valueOf(comboBox.getSelectedItem().toString()));
				action.actionPerformed(new ActionEvent(comboBox, ActionEvent.ACTION_PERFORMED, "xxx"));
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		return comboBox;
	}

	/**
	 * Lists one 12-point Font per family installed in the local graphics environment, keeping the
	 * first font found for each family. The renderer draws each entry's family name in that font,
	 * and the box itself takes the selected font. Choosing an entry runs FontFamilyAction on the
	 * last focused editor pane unless autoAction is set.
	 */
	private JComboBox getFontComboBox() {
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		List fontList = new ArrayList(50);
		// one entry per font family
		List familyList = new ArrayList(50);

		for (int i = 0; i < fonts.length; i++) {
			if (!familyList.contains(fonts[i].getFamily())) {
				familyList.add(fonts[i].getFamily());
				fontList.add(fonts[i].deriveFont(12F));
			}
		}

		fonts = new Font[fontList.size()];
		fontList.toArray(fonts);
		final JComboBox comboBox = new JComboBox(fonts);
		comboBox.setFont(fonts[0]);
		comboBox.setRenderer(new DefaultListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Font font = (Font) value;
				JLabel label = (JLabel) super.getListCellRendererComponent(list, font.getFamily(), index, isSelected, cellHasFocus);
				label.setFont(font);
				return label;
			}
		});

		comboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (BBCodeEditor.this.autoAction) {
					return;
				}
				StyledEditorKit.FontFamilyAction action = new StyledEditorKit.FontFamilyAction("xxx", ((Font) comboBox.getSelectedItem()).getFamily());
				comboBox.setFont((Font) comboBox.getSelectedItem());
				action.actionPerformed(new ActionEvent(comboBox, ActionEvent.ACTION_PERFORMED, "xxx"));
				BBCodeEditor.this.jTextPane.grabFocus();
			}
		});

		return comboBox;
	}

	/**
	 * Builds the media tree from oDocument's media array and wires the add and remove buttons and
	 * a right-click menu.
	 */
	private JPanel getTreePanel() {
		DefaultMutableTreeNode oTreeTop = new DefaultMutableTreeNode("Media");
		for (int i = 0; i < this.oDocument.getMedia().length; i++) {
			DefaultMutableTreeNode oNode = new DefaultMutableTreeNode(this.oDocument.getMedia()[i].getFile().getName());
			// The node's user object becomes the Media itself, replacing the file name passed to
			// the constructor; getPopupMenu, removeMedia and insertMediaIntoContent rely on that
			// type.
			oNode.setUserObject(this.oDocument.getMedia()[i]);
			oTreeTop.add(oNode);
		}

		this.jOutlineTree = new JTree(oTreeTop);
		this.jOutlineTree.setCellRenderer(new MediaTreeCellRenderer());
		JScrollPane treeScrollPane = new JScrollPane();
		treeScrollPane.getViewport().add(this.jOutlineTree);

		this.addMediaButton = new JButton();
		this.addMediaButton.setText(" + ");
		this.addMediaButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.addMedia();
			}
		});

		this.removeMediaButton = new JButton();
		this.removeMediaButton.setText(" - ");
		this.removeMediaButton.setEnabled(false);
		this.removeMediaButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				BBCodeEditor.this.removeMedia();
			}
		});

		this.jOutlineTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent arg0) {
				// Both buttons are disabled first and re-enabled only when no selected row is the
				// root, row 0. Remove works for any number of media nodes, insert only for exactly
				// one; for example, selecting the root and one file leaves both disabled.
				BBCodeEditor.this.removeMediaButton.setEnabled(false);
				BBCodeEditor.this.insertMediaButton.setEnabled(false);
				if (BBCodeEditor.this.jOutlineTree.getSelectionCount() > 0) {
					for (int i = 0; i < BBCodeEditor.this.jOutlineTree.getSelectionRows().length; i++) {
						if (BBCodeEditor.this.jOutlineTree.getSelectionRows()[i] == 0) {
							return;
						}
					}
					if (BBCodeEditor.this.jOutlineTree.getSelectionCount() == 1) {
						BBCodeEditor.this.insertMediaButton.setEnabled(true);
					}
					BBCodeEditor.this.removeMediaButton.setEnabled(true);
				}
			}
		});

		this.jOutlineTree.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					JTree tree = (JTree) e.getSource();
					int x = e.getX();
					int y = e.getY();
					// A right click selects the node under the pointer before the menu is built,
					// so removeMedia acts on that node; clicks on empty space show nothing.
					TreePath path = tree.getPathForLocation(x, y);
					if (path != null) {
						tree.setSelectionPath(path);
						JPopupMenu popup = BBCodeEditor.this.getPopupMenu(path.getLastPathComponent());
						if (popup != null) {
							popup.show((JComponent) e.getSource(), e.getX(), e.getY());
						}
					}
				}
			}
		});

		JPanel treeButtonPanel = new JPanel(new FlowLayout());
		treeButtonPanel.add(this.addMediaButton);
		treeButtonPanel.add(this.removeMediaButton);

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.add(treeButtonPanel, BorderLayout.NORTH);
		treePanel.add(treeScrollPane, BorderLayout.CENTER);

		return treePanel;
	}

	/**
	 * Returns Remove Media for a Media node, Add Media for the root, and null for any other node
	 * so that the caller shows no menu.
	 */
	private JPopupMenu getPopupMenu(Object oChild) {
		JPopupMenu popup = new JPopupMenu();
		Object userObject = ((DefaultMutableTreeNode) oChild).getUserObject();
		if (userObject instanceof Media) {
			JMenuItem mi = new JMenuItem("Remove Media");
			popup.add(mi);
			mi.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent arg0) {
					BBCodeEditor.this.removeMedia();
				}
			});
		} else {
			if (((DefaultMutableTreeNode) oChild).isRoot() == false) {
				return null;
			}
			JMenuItem mi = new JMenuItem("Add Media");
			popup.add(mi);
			mi.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent arg0) {
					BBCodeEditor.this.addMedia();
				}
			});
		}
		popup.setOpaque(true);
		popup.setLightWeightPopupEnabled(true);
		return popup;
	}

	/**
	 * Changing the mode rebuilds the layout, so the tree, its selection and the toolbar are
	 * recreated.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		this.initLayout();
	}

	public boolean isEditable() {
		return this.editable;
	}

	/**
	 * A confirm dialog with DEFAULT_OPTION serves as a message box with only an OK button.
	 */
	private void showMessage(String strTitle, String strMessage) {
		JOptionPane.showConfirmDialog(this, strMessage, strTitle, JOptionPane.DEFAULT_OPTION);
	}

	/**
	 * Asks the handler for a file, where null means cancelled, and adds it as Media. Its
	 * "contenttype" comes from the file-type map and its "name" is the file name. Names with a
	 * space or an apostrophe are rejected, as is a name any media in the document already uses;
	 * for example, a second "logo.png" from another folder fails. On success the document, the
	 * change log (ADDED_FILE) and the tree are updated.
	 */
	public void addMedia() {
		File fl = this.oHandler.loadMedia();
		if (fl != null) {
			if (fl.getName().indexOf(" ") != -1 || fl.getName().indexOf("'") != -1) {
				this.showMessage("Filename not allowed", "Filenames with spaces are currently not allowed!");
				return;
			}
			javax.activation.MimetypesFileTypeMap filemap = new MimetypesFileTypeMap();
			Media oMedia = new Media();
			oMedia.setFile(fl);
			oMedia.addMeta("contenttype", filemap.getContentType(fl));
			oMedia.addMeta("name", fl.getName());
			content_editor.content.dataHolder.Document oDocument = this.getDocument();

			for (int i = 0; i < oDocument.getMedia().length; i++) {
				if (oDocument.getMedia()[i].getMeta("name").equals(fl.getName())) {
					this.showMessage("Duplicate entry", "Cannot add duplicate entries!");
					return;
				}
			}

			oDocument.addMedia(oMedia);
			this.changeLog.add(new ChangeLogEntry("ADDED_FILE", oMedia.getMeta("name")));
			DefaultTreeModel oModel = (DefaultTreeModel) this.jOutlineTree.getModel();
			DefaultMutableTreeNode oTopNode = (DefaultMutableTreeNode) oModel.getRoot();
			DefaultMutableTreeNode oChild = new DefaultMutableTreeNode(oMedia.getFile().getName());
			oChild.setUserObject(oMedia);
			oTopNode.add(oChild);
			// Setting the same root again makes the model report a changed structure, so the tree
			// shows the new child.
			oModel.setRoot(oTopNode);
		}
	}

	/**
	 * Removes each selected media node from the document and the tree, logging REMOVED_FILE for
	 * each removal the document accepts. After a removal the pane is serialized and reloaded
	 * through setDocument(getDocument()). Images of the removed file then find no media name and
	 * are written as a bare img tag.
	 */
	private void removeMedia() {
		DefaultTreeModel oModel = (DefaultTreeModel) this.jOutlineTree.getModel();
		TreePath[] oSelectedNodes = this.jOutlineTree.getSelectionPaths();
		DefaultMutableTreeNode oNode;
		for (int i = 0; i < oSelectedNodes.length; i++) {
			oNode = (DefaultMutableTreeNode) oSelectedNodes[i].getLastPathComponent();
			if (this.oDocument.removeMedia((Media) oNode.getUserObject())) {
				this.changeLog.add(new ChangeLogEntry("REMOVED_FILE", ((Media) oNode.getUserObject()).getMeta("name")));
				oModel.removeNodeFromParent(oNode);
				this.setDocument(this.getDocument());
				this.updateUI();
			}
		}
	}

	/**
	 * Expects exactly one selected media node, which the enabling rules for the button and its
	 * popup item provide. The icon's description is the file's absolute path, which getDocument
	 * matches to recover the media name.
	 */
	private void insertMediaIntoContent() {
		TreePath oSelectedPath = this.jOutlineTree.getSelectionPath();
		DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode) oSelectedPath.getLastPathComponent();
		Media oMedia = (Media) oSelectedNode.getUserObject();
		this.jTextPane.insertIcon(new ImageIcon(oMedia.getFile().getAbsolutePath()));
	}

	/**
	 * Inserts a one-column, two-row JTable whose cells hold editable JTextPanes, embedded in the
	 * pane as a component.
	 */
	private void insertTableIntoContent() {
		JTextPane p1 = new JTextPane();
		p1.setEditable(true);
		JTextPane p2 = new JTextPane();
		p2.setEditable(true);
		Vector vec = new Vector();
		vec.add(p1);
		vec.add(p2);

		DefaultTableModel oTableModel = new DefaultTableModel();
		oTableModel.addColumn("nope", vec);
		JTable oTable = new javax.swing.JTable();
		oTable.setModel(oTableModel);
		oTable.setDefaultRenderer(JTextPane.class, new EditableTableRenderer());
		this.jTextPane.insertComponent(oTable);
	}

	/**
	 * Hands out the live Vector. After clearChangeLog the editor uses a new Vector, and earlier
	 * references keep the old entries.
	 */
	public Vector getChangeLog() {
		return this.changeLog;
	}

	/**
	 * Only an editable editor can be dirty. A non-empty change log decides at once. Otherwise
	 * getDocument runs before the contents and title are compared, writing the current text and
	 * title into the topic and possibly logging CHANGED_TOPIC.
	 */
	public boolean isDirty() {
		if (this.isEditable() && ((this.changeLog != null && this.changeLog.size() != 0)
				|| !this.oDocument.getTopic().getTopicContent().equals(this.getDocument().getTopic().getTopicContent())
				|| !this.oDocument.getTopic().getMeta("title").equals(this.documentTitle.getText()))) {
			return true;
		}
		return false;
	}

	public void clearChangeLog() {
		this.changeLog = new Vector();
		System.out.println("Changelog cleared");
	}

	/**
	 * Only false has an effect, clearing the change log; true is ignored because isDirty derives
	 * dirtiness on demand.
	 */
	public void setDirty(boolean dirty) {
		if (!dirty) {
			this.clearChangeLog();
		}
	}

	/**
	 * Flattens the styled document into one [alignment, runs] pair per paragraph of the default
	 * root. Each run is a list of twelve values in a fixed order: escaped text, font family, size,
	 * bold, italic, underline, strikethrough, foreground, background, icon, start offset and end
	 * offset. getDocument reads them back by position, so both methods must change together.
	 */
	private List getDocumentStyleList(StyledDocument document) {
		List documentStyleList = new ArrayList();
		Element rootElements[] = document.getRootElements();
		Element paragraphs = rootElements[0];
		Element paragraph = null;
		Element content = null;
		int paragraphCount = paragraphs.getElementCount();
		List listEntry = null;
		List listContent = null;
		List listParagraph = null;

		for (int i = 0; i < paragraphCount; i++) {
			paragraph = paragraphs.getElement(i);
			int paragraphElements = paragraph.getElementCount();
			AttributeSet paragraphAS = paragraph.getAttributes();
			listParagraph = new ArrayList();
			content = null;
			for (int j = 0; j < paragraphElements; j++) {
				listContent = new ArrayList();
				content = paragraph.getElement(j);
				AttributeSet contentAS = content.getAttributes();
				String text;
				try {
					// The last run ends one past the document length, at the implicit final
					// newline, so the end is capped; each run keeps its own newline characters.
					text = document.getText(content.getStartOffset(), Math.min(content.getEndOffset(), document.getLength()) - content.getStartOffset());
					System.out.println("MyContent = " + text);
					StringBuffer chngText = new StringBuffer();
					for (int k = 0; k < text.length(); k++) {
						boolean found = false;
						// Each character is checked against the even slots of replacableChars and
						// written as the entity that follows; for example, the run "x]" becomes
						// "x&#93;".
						for (int t = 0; t < this.replacableChars.length; t += 2) {
							if (text.charAt(k) == this.replacableChars[t].charAt(0)) {
								chngText.append(this.replacableChars[t + 1]);
								found = true;
								break;
							}
						}
						if (found == false) {
							chngText.append(text.charAt(k));
						}
					}
					listContent.add(chngText);
				} catch (BadLocationException e) {
					listContent.add(new String());
					throw new RuntimeException("Exception " + e + " occured when trying to generate style-list!");
				}
				listContent.add(new String(StyleConstants.getFontFamily(contentAS)));
				listContent.add(new Integer(StyleConstants.getFontSize(contentAS)));
				listContent.add(new Boolean(StyleConstants.isBold(contentAS)));
				listContent.add(new Boolean(StyleConstants.isItalic(contentAS)));
				listContent.add(new Boolean(StyleConstants.isUnderline(contentAS)));
				listContent.add(new Boolean(StyleConstants.isStrikeThrough(contentAS)));
				listContent.add(StyleConstants.getForeground(contentAS));
				listContent.add(StyleConstants.getBackground(contentAS));
				listContent.add(StyleConstants.getIcon(contentAS));
				listContent.add(new Integer(content.getStartOffset()));
				listContent.add(new Integer(content.getEndOffset()));
				listParagraph.add(listContent);
			}
			listEntry = new ArrayList();
			listEntry.add(new Integer(StyleConstants.getAlignment(paragraphAS)));
			listEntry.add(listParagraph);
			documentStyleList.add(listEntry);
		}

		return documentStyleList;
	}

	public content_editor.content.dataHolder.Document getDocument() {
		// Read-only mode and an html topic (shown as a preview) return the stored document as is;
		// the pane is never converted back.
		if (this.editable == false || "html".equals(this.oDocument.getTopic().getMeta("doctype"))) {
			return this.oDocument;
		}
		// Builds BBCode from the pane's runs and stores it, with the title field, in the held
		// document before returning that document.
		StringBuffer postText = new StringBuffer();
		List documentStyleList = this.getDocumentStyleList(this.jTextPane.getStyledDocument());
		Iterator styleIterator = documentStyleList.iterator();
		while (styleIterator.hasNext()) {
			List listEntry = (List) styleIterator.next();
			Iterator entryIterator = listEntry.iterator();
			while (entryIterator.hasNext()) {
				int align = ((Integer) entryIterator.next()).intValue();
				List listParagraph = (List) entryIterator.next();
				Iterator paragraphIterator = listParagraph.iterator();
				while (paragraphIterator.hasNext()) {
					List listContent = (List) paragraphIterator.next();
					Iterator contentIterator = listContent.iterator();
					while (contentIterator.hasNext()) {
						String part = new String(contentIterator.next().toString());
						String fontFam = new String(contentIterator.next().toString());
						int fontSize = Integer.parseInt(contentIterator.next().toString());
						boolean bold = ((Boolean) contentIterator.next()).booleanValue();
						boolean italic = ((Boolean) contentIterator.next()).booleanValue();
						boolean underline = ((Boolean) contentIterator.next()).booleanValue();
						boolean strike = ((Boolean) contentIterator.next()).booleanValue();
						Color textColor = (Color) contentIterator.next();
						Color backgroundColor = (Color) contentIterator.next();
						Icon icon = (Icon) contentIterator.next();
						int startPos = Integer.parseInt(contentIterator.next().toString());
						int endPos = Integer.parseInt(contentIterator.next().toString());

						Vector tags = new Vector();
						Vector params = new Vector();

						// Tags are collected per run in a fixed order: b, i, u, s, alignment,
						// font, size, img. Each has a parameter, which is empty when there is
						// none. Alignment comes from the paragraph but is repeated on each of its
						// runs; font and size appear only when they differ from the
						// ContentConstants defaults.
						if (bold) {
							tags.addElement("b");
							params.addElement("");
						}

						if (italic) {
							tags.addElement("i");
							params.addElement("");
						}

						if (underline) {
							tags.addElement("u");
							params.addElement("");
						}

						if (strike) {
							tags.addElement("s");
							params.addElement("");
						}

						if (align == StyleConstants.ALIGN_CENTER) {
							tags.addElement("center");
							params.addElement("");
						} else if (align == StyleConstants.ALIGN_RIGHT) {
							tags.addElement("right");
							params.addElement("");
						}

						if (fontFam.equals(ContentConstants.DEFAULT_FONT) == false) {
							tags.addElement("font");
							params.addElement(fontFam);
						}

						if (fontSize != Integer.valueOf(ContentConstants.DEFAULT_FONT_SIZE).intValue()) {
							tags.addElement("size");
							params.addElement(String.valueOf(fontSize));
						}

						if (icon != null) {
							tags.addElement("img");
							boolean found = false;
							// An icon is matched to media through its toString, which for an
							// ImageIcon built from a path, as in insertMediaIntoContent, is that
							// path. With no match the tag gets no parameter.
							for (int n = 0; n < this.oDocument.getMedia().length; n++) {
								if (icon.toString().equals(this.oDocument.getMedia()[n].getFile().getAbsolutePath())) {
									params.addElement(this.oDocument.getMedia()[n].getMeta("name"));
									found = true;
									break;
								}
							}
							if (found == false) {
								params.addElement("");
							}
						}

						// Opening tags follow the collection order and closing tags are prepended,
						// so the tags nest. For example, a bold run "Hi" at a non-default size 14
						// becomes [b][size="14"]Hi[/size][/b].
						StringBuffer openOrder = new StringBuffer();
						StringBuffer closedOrder = new StringBuffer();
						for (int n = 0; n < tags.size(); n++) {
							openOrder.append("[").append(tags.elementAt(n)).append(params.elementAt(n).equals("") ? "" : "=\"" + params.elementAt(n) + "\"")
									.append("]");
							closedOrder.insert(0, "[/" + tags.elementAt(n) + "]");
						}

						postText.append(openOrder.toString()).append(part).append(closedOrder.toString());
					}
				}
			}
		}
		postText = BBCodeEditor.cleanUpTags(postText);

		this.oDocument.getTopic().setTopicContent(postText.toString());
		this.oDocument.getTopic().addMeta("title", this.documentTitle.getText());
		// Text that differs from what was loaded adds CHANGED_TOPIC once; later calls find the
		// entry and add nothing.
		if (!this.postTextOnLoad.equals(postText.toString())) {
			boolean found = false;
			for (int i = 0; i < this.changeLog.size(); i++) {
				if (((ChangeLogEntry) this.changeLog.elementAt(i)).getAction().equals("CHANGED_TOPIC")) {
					found = true;
					break;
				}
			}
			if (found == false) {
				this.changeLog.addElement(new ChangeLogEntry("CHANGED_TOPIC", null));
			}
		}
		return this.oDocument;
	}

	public static StringBuffer cleanUpTags(StringBuffer text) {
		return text;
	}

	/**
	 * Replaces the model and the text pane and loads the topic. An html doctype gets HTMLEditorKit
	 * with a fixed preview banner ahead of the raw content and skips the BBCode path, leaving
	 * postTextOnLoad and the colors unchanged. Otherwise the parser runs twice over the same
	 * BBCode: EmptyBBCodeHandler yields the plain text for the pane, and DefaultBBCodeHandler then
	 * applies styles and media to that pane. A null topic gives an empty pane and an empty
	 * postTextOnLoad.
	 */
	public void setDocument(Document document) {
		this.oDocument = document;
		Topic topic = document.getTopic();
		this.setupEditor();
		if (topic != null) {
			if ("html".equals(topic.getMeta("doctype"))) {
				this.jTextPane.setEditorKit(new HTMLEditorKit());
				this.jTextPane
						.setText("<html><head></head><body><table width=\"100%\" border=\"0\"><tr><td align=\"center\" bgcolor=\"#CCCCCC\"><h3>This is just a preview! The page <b>might look different</b> when displayed inside the WoW application!</h3></td></tr><tr><td align=\"center\" bgcolor=\"#CCCCCC\">Choose \"Open in InternetExplorer\" in the documents context menu to get a more accurate view.</td></tr></table>"
								+ topic.getTopicContent() + "</body>" + "</html>");
				this.initLayout();
				return;
			}
			this.jTextPane.setEditorKit(new StyledEditorKit());
			String postText = topic.getTopicContent();
			BBCodeParser parser = new BBCodeParser();
			parser.setBBCodeHandler(new EmptyBBCodeHandler());
			String parsedText = parser.parse(postText);
			this.jTextPane.setText(parsedText);
			parser.setBBCodeHandler(new DefaultBBCodeHandler(this.jTextPane, this.oDocument));
			parser.parse(postText);
			StyledDocument repDoc = this.jTextPane.getStyledDocument();
			// The odd slots of replacableChars hold entities, and each is turned back into its
			// character; for example, "a&#91;b" shows as "a[b", undoing the escaping done in
			// getDocumentStyleList.
			for (int i = 1; i < this.replacableChars.length; i += 2) {
				try {
					this.replaceString(repDoc, this.replacableChars[i], this.replacableChars[i - 1]);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			// The BBCode as given, which getDocument builds again for an unchanged pane.
			this.postTextOnLoad = postText;
		} else {
			this.jTextPane.setText("");
			this.postTextOnLoad = "";
		}
		// Colors go back to black on white; initLayout then applies them to the new pane.
		this.textColor = new Color(0, 0, 0);
		this.backgroundColor = new Color(255, 255, 255);
		this.initLayout();
	}

	/**
	 * Replaces every occurrence, searching the full text from the start on each pass. Each pass
	 * removes one occurrence, and the replacements passed from setDocument never contain their
	 * needle, so the loop ends. The replacement takes the attributes of the needle's first
	 * character, which keeps its style.
	 */
	private void replaceString(StyledDocument doc, String needle, String replace) throws BadLocationException {
		int index;
		while ((index = doc.getText(0, doc.getLength()).indexOf(needle)) != -1) {
			AttributeSet as = doc.getCharacterElement(index).getAttributes();
			doc.remove(index, needle.length());
			doc.insertString(index, replace, as);
		}
	}

	/**
	 * getDocument runs first, so the saved document holds the current pane content; the change log
	 * is cleared afterwards.
	 */
	public void saveContent() {
		this.oHandler.saveTo(this.getDocument());
		this.clearChangeLog();
	}

	/**
	 * Serializes the pane through getDocument before handing the document to the handler.
	 */
	public void printContent() {
		this.oHandler.print(this.getDocument());
	}

	/**
	 * A null from the handler means nothing was chosen and leaves the editor as it was. Otherwise
	 * the document is shown and the change log starts empty.
	 */
	public void loadContent() {
		Document oDocument = this.oHandler.loadFrom();
		if (oDocument != null) {
			this.setDocument(oDocument);
			this.clearChangeLog();
			this.revalidate();
		}
	}

	protected JEditorPane getEditorPane() {
		return this.jTextPane;
	}

	/**
	 * Printing uses the text pane, which setDocument replaces, so the component returned is the
	 * current pane only at the moment of the call.
	 */
	@Override
	public JComponent getPrintableComponent() {
		return this.getEditorPane();
	}

}
