// Stand-in for LDLib2's ScrollerView: a box whose scrolled content are its children.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class ScrollerView extends UIElement {
	public ScrollerView addScrollViewChild(UIElement child) {
		addChild(child);
		return this;
	}
}
