// Stand-in for the thin client's mask (pdthinclient.displayplugin.MaskObject): the panel of one mask
// instance, on which its controls draw their components.
package pdthinclient.displayplugin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class MaskObject extends DisplayObject {

	public JPanel panel = new JPanel(null);

	public MaskObject(DisplayObject parent, String instanceName) {
		super(parent, instanceName);
	}

	public void addChild(Node xmlElement, Node values) {
	}

	// Places comp at its ResizableXYConstraints; the panel grows to hold it.
	public void drawChild(Component comp, Object constr, Component tabComp, int tabNr) {
		ResizableXYConstraints c = (ResizableXYConstraints) constr;
		comp.setBounds(c.x, c.y, c.width, c.height);
		panel.add(comp);
		Dimension size = panel.getPreferredSize();
		panel.setPreferredSize(new Dimension(Math.max(size.width, c.x + c.width), Math.max(size.height, c.y + c.height)));
		panel.revalidate();
		panel.repaint();
	}

	public void removeChild(Component comp) {
		panel.remove(comp);
		panel.repaint();
	}

	public void updateValue(Node values) {
	}

	public String getValue() {
		return "";
	}

	public void remove() {
		removeChildren();
	}
}
