// Stand-in for LDLib2's UI: wraps the root element.
package com.lowdragmc.lowdraglib2.gui.ui;

public class UI {
	private final UIElement root;

	private UI(UIElement root) {
		this.root = root;
	}

	public static UI of(UIElement root) {
		return new UI(root);
	}

	public UIElement getRootElement() {
		return root;
	}
}
