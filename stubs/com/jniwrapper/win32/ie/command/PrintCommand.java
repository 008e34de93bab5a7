// Stand-in for the embedded browser's print command (com.jniwrapper.win32.ie.command.PrintCommand):
// asks Browser.execute to print the shown page, with or without the print dialog.
package com.jniwrapper.win32.ie.command;

public class PrintCommand {

	boolean showDialog;
	String header;
	String footer;

	public PrintCommand(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
