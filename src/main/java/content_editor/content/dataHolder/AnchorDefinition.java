package content_editor.content.dataHolder;

import java.util.Hashtable;

/**
 * An anchor and the filters its documents can be searched by: filter name to value type, either
 * "string" or "choice:a|[b]|c".
 */
public class AnchorDefinition {
	
	private int id;
	private Hashtable filters = new Hashtable();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Hashtable getFilters() {
		return filters;
	}

	public String toString() {
		return String.valueOf(id);
	}
}
