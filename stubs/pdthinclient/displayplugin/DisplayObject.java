// Stand-in for the thin client's display object (pdthinclient.displayplugin.DisplayObject): the base
// of everything the client draws from a mask layout. Holds the members the content controls use.
package pdthinclient.displayplugin;

import java.awt.Component;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class DisplayObject {

	public DisplayObject parent;
	public String instanceName;
	public int x, y, width, height;
	public String caption;

	Vector children = new Vector();

	public DisplayObject(DisplayObject parent, String instanceName) {
		this.parent = parent;
		this.instanceName = instanceName;
		if (parent != null) {
			parent.children.addElement(this);
		}
	}

	public abstract void addChild(Node xmlElement, Node values);

	public abstract void drawChild(Component comp, Object constr, Component tabComp, int tabNr);

	public abstract void removeChild(Component comp);

	public abstract void updateValue(Node values);

	public abstract String getValue();

	public abstract void remove();

	public void resize(double xFactor, double yFactor) {
	}

	public void activateHeavyWeightComponents() {
	}

	public void deactivateHeavyWeightComponents() {
	}

	// Removes the display objects created with this one as parent.
	public void removeChildren() {
		for (int i = 0; i < children.size(); i++) {
			((DisplayObject) children.elementAt(i)).remove();
		}
		children.removeAllElements();
	}

	public int getInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBool(String value) {
		return "yes".equals(value) || "true".equals(value);
	}

	// The first element named tag, at or below node, whose two attributes have the given values.
	public Node getNode(Node node, String tag, String attribute1, String value1, String attribute2, String value2) {
		if (node == null) {
			return null;
		}
		if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName())
				&& value1.equals(((Element) node).getAttribute(attribute1))
				&& value2.equals(((Element) node).getAttribute(attribute2))) {
			return node;
		}
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node found = getNode(nodes.item(i), tag, attribute1, value1, attribute2, value2);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
