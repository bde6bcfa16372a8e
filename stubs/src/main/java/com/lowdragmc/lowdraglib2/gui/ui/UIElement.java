// Stand-in for LDLib2's UIElement: a tree node with recorded layout and style values.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;
import dev.vfyjxf.taffy.style.TaffyPosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class UIElement {
	private final List<UIElement> children = new ArrayList<>();
	private final Layout layout = new Layout();
	private final Style style = new Style();
	private UIElement parent;
	ModularUI modularUI;

	public UIElement layout(Consumer<Layout> change) {
		change.accept(layout);
		return this;
	}

	public UIElement style(Consumer<Style> change) {
		change.accept(style);
		return this;
	}

	public Layout getLayout() {
		return layout;
	}

	public Style getStyle() {
		return style;
	}

	public UIElement addChild(UIElement child) {
		if (child.parent != null) child.parent.children.remove(child);
		child.parent = this;
		children.add(child);
		return this;
	}

	public UIElement clearAllChildren() {
		for (UIElement child : children) child.parent = null;
		children.clear();
		return this;
	}

	public List<UIElement> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** This element's descendants in tree order (depth first, children in insertion order). */
	public List<UIElement> getDescendants() {
		List<UIElement> result = new ArrayList<>();
		for (UIElement child : children) {
			result.add(child);
			result.addAll(child.getDescendants());
		}
		return result;
	}

	public UIElement getParent() {
		return parent;
	}

	/** The ModularUI the tree is attached to, or null before the screen's init. */
	public ModularUI getModularUI() {
		return modularUI != null ? modularUI : parent == null ? null : parent.getModularUI();
	}

	public boolean isFocused() {
		ModularUI ui = getModularUI();
		return ui != null && ui.getFocused() == this;
	}

	public void focus() {
		ModularUI ui = getModularUI();
		if (ui != null) ui.requestFocus(this);
	}

	/** Layout values as set by the callers; nothing lays them out. */
	public static class Layout {
		private TaffyPosition positionType = TaffyPosition.RELATIVE;
		private float left, top, width, height;

		public Layout positionType(TaffyPosition value) {
			positionType = value;
			return this;
		}

		public Layout left(float value) {
			left = value;
			return this;
		}

		public Layout top(float value) {
			top = value;
			return this;
		}

		public Layout width(float value) {
			width = value;
			return this;
		}

		public Layout height(float value) {
			height = value;
			return this;
		}

		public TaffyPosition getPositionType() {
			return positionType;
		}

		public float getLeft() {
			return left;
		}

		public float getTop() {
			return top;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}

	/** Style values as set by the callers. */
	public static class Style {
		private ColorRectTexture background;
		private int color = 0xFFFFFFFF;
		private List<Component> tooltips = List.of();

		public Style background(ColorRectTexture value) {
			background = value;
			return this;
		}

		public Style color(int value) {
			color = value;
			return this;
		}

		public Style tooltips(Component... lines) {
			tooltips = List.of(lines);
			return this;
		}

		public ColorRectTexture getBackground() {
			return background;
		}

		public int getColor() {
			return color;
		}

		public List<Component> getTooltips() {
			return tooltips;
		}
	}
}
