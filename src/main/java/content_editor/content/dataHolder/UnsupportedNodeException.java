package content_editor.content.dataHolder;

public class UnsupportedNodeException extends Exception{

	public UnsupportedNodeException() {
	}

	public UnsupportedNodeException(String arg0) {
		super(arg0);
	}

	public UnsupportedNodeException(Throwable arg0) {
		super(arg0);
	}

	public UnsupportedNodeException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

}
