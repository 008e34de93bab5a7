// Stand-in for the thin client's mask control (pdthinclient.displayplugin.MaskControlObject): a
// control that holds a mask of its own, so its controls look up their values under its name.
package pdthinclient.displayplugin;

public abstract class MaskControlObject extends DisplayObject {

	public MaskControlObject(DisplayObject parent, String instanceName) {
		super(parent, instanceName);
	}
}
