// Stand-in for Minecraft's drawable text sequence: the text a font is asked to draw.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
