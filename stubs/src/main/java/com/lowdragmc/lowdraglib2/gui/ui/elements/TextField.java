// Stand-in for LDLib2's TextField: a string value with a responder and focus.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import java.util.function.Consumer;

public class TextField extends UIElement {
	private String value = "";
	private Consumer<String> responder = text -> {
	};

	/** Accepts any text (no number filter); the stand-in has no filters. */
	public TextField setAnyString() {
		return this;
	}

	/** Sets the value without calling the responder. */
	public TextField setText(String value) {
		this.value = value;
		return this;
	}

	public String getValue() {
		return value;
	}

	public TextField setTextResponder(Consumer<String> responder) {
		this.responder = responder;
		return this;
	}

	/** The user types: the field takes focus, its whole value becomes text, the responder runs. */
	public void type(String text) {
		focus();
		value = text;
		responder.accept(text);
	}
}
