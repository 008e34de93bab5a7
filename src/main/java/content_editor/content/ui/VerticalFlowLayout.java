/*
 * Lays out the visible children of a container in a single column.
 */
package content_editor.content.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom, each at its preferred height and across the
 * container's whole inner width.
 */
public class VerticalFlowLayout implements LayoutManager {

	/**
	 * Keeps no per-component state; every pass reads the container's children directly.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return this.layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return this.layoutSize(parent, false);
	}

	/**
	 * Width is the widest visible child and height is the sum of their heights, plus the insets;
	 * children of 100x20 and 80x30 with insets of 5 give 110x60.
	 */
	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
			}
		}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	/**
	 * Every visible child is stretched to the inner width and given its preferred height even when
	 * the column is taller than the container; hidden children take no space.
	 */
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				int height = comp.getPreferredSize().height;
				comp.setBounds(insets.left, y, width, height);
				y += height;
			}
		}
	}
}
