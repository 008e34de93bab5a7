import content_editor.content.ComponentPrinter;
import content_editor.content.ContentHandler;
import content_editor.content.DocumentHandlerInterface;
import content_editor.content.dataHolder.Document;
import content_editor.content.editors.BBCodeEditor;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Opens the archive named on the command line in an editable BBCodeEditor: Load and Save read and
 * write that archive through ContentHandler, media are picked with a file chooser, and Print goes
 * through ComponentPrinter.
 * Usage: java EditArchive archive.zip
 */
public class EditArchive implements DocumentHandlerInterface {

	private File archive;

	private BBCodeEditor editor;

	public EditArchive(File archive) {
		this.archive = archive;
		this.editor = new BBCodeEditor(this, true);
		// The change log starts with setDirty(false).
		this.editor.setDirty(false);
		this.editor.loadContent();
	}

	public Document loadFrom() {
		Document doc = null;
		try {
			doc = ContentHandler.getDocumentFromZipFile(this.archive);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	public File loadMedia() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this.editor) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	public boolean saveTo(Document doc) {
		try {
			ContentHandler.createZipFileFromDocument(this.archive, doc, this.editor.getChangeLog());
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isLoadEnabled(boolean editable) {
		return true;
	}

	public boolean isSaveEnabled() {
		return true;
	}

	public boolean isFontSizeMenuEnabled() {
		return true;
	}

	public boolean isFontsMenuEnabled() {
		return true;
	}

	public boolean isPrintEnabled(boolean editable) {
		return true;
	}

	public void print(Document doc) {
		ComponentPrinter.printComponent(this.editor.getPrintableComponent());
	}

	public static void main(String[] args) {
		EditArchive editArchive = new EditArchive(new File(args[0]));
		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(editArchive.editor);
		frame.setSize(1000, 700);
		frame.setVisible(true);
	}
}
