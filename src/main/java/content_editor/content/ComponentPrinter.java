package content_editor.content;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints a component scaled to the page's imageable width, over as many pages as its scaled
 * height needs.
 */
public class ComponentPrinter implements Printable {

	private JComponent component;

	public ComponentPrinter(JComponent component) {
		this.component = component;
	}

	/**
	 * Shows the print dialog and prints when the user confirms it.
	 */
	public static void printComponent(JComponent component) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new ComponentPrinter(component));
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		double scale = pageFormat.getImageableWidth() / this.component.getWidth();
		// Page height in component coordinates.
		double pageHeight = pageFormat.getImageableHeight() / scale;
		if (pageIndex * pageHeight >= this.component.getHeight()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.scale(scale, scale);
		g2.translate(0, -pageIndex * pageHeight);
		this.component.printAll(g2);
		return PAGE_EXISTS;
	}
}
