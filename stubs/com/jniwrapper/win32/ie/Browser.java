// Stand-in for the embedded web browser (com.jniwrapper.win32.ie.Browser): a Swing component that shows
// the page at the navigated URL through the JDK's HTML rendering and prints it through the JDK's
// print API.
package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.ie.command.PrintCommand;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Browser extends JPanel {

	JEditorPane pane = new JEditorPane();
	boolean ready = true;

	public Browser() {
		super(new BorderLayout());
		pane.setEditable(false);
		pane.addPropertyChangeListener("page", e -> setReady());
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	// The JDK renderer runs no scripts and shows no error dialogs, so there is nothing to silence.
	public void setSilent(boolean silent) {
	}

	// Starts loading the page; waitReady waits until it is shown.
	public void navigate(String url) throws IOException {
		synchronized (this) {
			ready = false;
		}
		pane.setPage(url);
	}

	synchronized void setReady() {
		ready = true;
		notifyAll();
	}

	public synchronized void waitReady(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (!ready && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void execute(PrintCommand command) {
		try {
			pane.print(command.getHeader() == null ? null : new MessageFormat(command.getHeader()),
					command.getFooter() == null ? null : new MessageFormat(command.getFooter()),
					command.isShowDialog(), null, null, true);
		} catch (PrinterException e) {
			e.printStackTrace();
		}
	}
}
