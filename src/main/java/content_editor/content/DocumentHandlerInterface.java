package content_editor.content;

import content_editor.content.dataHolder.Document;

import java.io.File;

/**
 * The caller of a BBCodeEditor: loads, saves and prints its documents, picks media files and
 * decides which buttons and menus the editor shows.
 */
public interface DocumentHandlerInterface {

	Document loadFrom();

	File loadMedia();

	boolean saveTo(Document doc);

	boolean isLoadEnabled(boolean editable);

	boolean isSaveEnabled();

	boolean isFontSizeMenuEnabled();

	boolean isFontsMenuEnabled();

	boolean isPrintEnabled(boolean editable);

	void print(Document doc);
}
