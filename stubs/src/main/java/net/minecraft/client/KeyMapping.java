// Stand-in for Minecraft's KeyMapping: a named key binding that counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	private final String name;
	private final int keyCode;
	private int clicks;

	/** The type and category are accepted and not used. */
	public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
		this.name = name;
		this.keyCode = keyCode;
	}

	public String getName() {
		return name;
	}

	public int getKeyCode() {
		return keyCode;
	}

	/** Host side: one simulated key press. */
	public void press() {
		clicks++;
	}

	/** True once per press not yet consumed. */
	public boolean consumeClick() {
		if (clicks == 0) {
			return false;
		}
		clicks--;
		return true;
	}
}
