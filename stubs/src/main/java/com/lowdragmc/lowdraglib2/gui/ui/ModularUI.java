// Stand-in for LDLib2's ModularUI: attaches a UI tree to a screen and tracks focus.
package com.lowdragmc.lowdraglib2.gui.ui;

public class ModularUI {
	private final UI ui;
	private final Object player;
	private UIElement focused;
	private int screenWidth, screenHeight;

	private ModularUI(UI ui, Object player) {
		this.ui = ui;
		this.player = player;
	}

	/** The player may be null or any player object; it is only kept. */
	public static ModularUI of(UI ui, Object player) {
		return new ModularUI(ui, player);
	}

	public UI getUI() {
		return ui;
	}

	public Object getPlayer() {
		return player;
	}

	/** Attaches the root, so getModularUI() answers this from any element in the tree. */
	public void init(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		ui.getRootElement().modularUI = this;
	}

	public void detach() {
		ui.getRootElement().modularUI = null;
		focused = null;
	}

	public void tick() {
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public UIElement getFocused() {
		return focused;
	}

	public void requestFocus(UIElement element) {
		focused = element;
	}
}
