// Stand-in for the thin client's layout constraints (pdthinclient.displayplugin.ResizableXYConstraints):
// where a control's component sits on its mask.
package pdthinclient.displayplugin;

public class ResizableXYConstraints {

	public int x, y, width, height;

	public ResizableXYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
