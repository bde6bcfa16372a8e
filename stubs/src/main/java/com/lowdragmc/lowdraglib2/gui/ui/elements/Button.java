// Stand-in for LDLib2's Button: text, active flag and a click handler.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.UIEvent;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class Button extends UIElement {
	private Component text = Component.empty();
	private Consumer<UIEvent> onClick = event -> {
	};
	private boolean active = true;

	public Button setText(Component text) {
		this.text = text;
		return this;
	}

	public Component getText() {
		return text;
	}

	public Button setOnClick(Consumer<UIEvent> onClick) {
		this.onClick = onClick;
		return this;
	}

	public Button setActive(boolean active) {
		this.active = active;
		return this;
	}

	public boolean isActive() {
		return active;
	}

	/** A mouse click: takes focus, then runs the handler if active. Returns whether it ran. */
	public boolean click() {
		focus();
		if (!active) return false;
		onClick.accept(new UIEvent(this));
		return true;
	}
}
