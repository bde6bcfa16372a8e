// Stand-in for LDLib2's Label: an element showing one text.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import net.minecraft.network.chat.Component;

public class Label extends UIElement {
	private Component value = Component.empty();

	public Label setValue(Component value) {
		this.value = value;
		return this;
	}

	public Component getValue() {
		return value;
	}
}
