// Stand-in for blaze3d's InputConstants: key codes and input kinds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	public static final int KEY_B = 66;
	public static final int KEY_G = 71;

	private InputConstants() {
	}

	public enum Type {
		KEYSYM
	}
}
