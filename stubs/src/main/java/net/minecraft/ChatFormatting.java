// Stand-in for Minecraft's chat formatting codes: the colours the mod gives its messages.
package net.minecraft;

public enum ChatFormatting {
	AQUA, GOLD, GRAY, GREEN, RED, YELLOW
}
