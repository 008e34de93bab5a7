package content_editor.content.dataHolder;

/**
 * One line of a change log: an action such as ADDED_FILE, REMOVED_FILE or CHANGED_TOPIC and its
 * parameter, which may be null.
 */
public class ChangeLogEntry {
	
	private String action;
	private String param;

	public ChangeLogEntry(String action, String param) {
		this.action = action;
		this.param = param;
	}

	public String getAction() {
		return action;
	}

	public String getParam() {
		return param;
	}
}
