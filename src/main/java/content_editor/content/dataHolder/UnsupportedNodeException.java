package content_editor.content.dataHolder;

public class UnsupportedNodeException extends Exception{

	public UnsupportedNodeException() {
	}

	public UnsupportedNodeException(String message) {
		super(message);
	}

	public UnsupportedNodeException(Throwable cause) {
		super(cause);
	}

	public UnsupportedNodeException(String message, Throwable cause) {
		super(message, cause);
	}

}
