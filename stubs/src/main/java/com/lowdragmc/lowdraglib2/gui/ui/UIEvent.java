// Stand-in for LDLib2's UI event: names the element that received it.
package com.lowdragmc.lowdraglib2.gui.ui;

public class UIEvent {
	public final UIElement target;

	public UIEvent(UIElement target) {
		this.target = target;
	}
}
