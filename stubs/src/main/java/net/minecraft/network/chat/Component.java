// Stand-in for Minecraft's chat component: text that is literal or translated, with a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
	static MutableComponent empty() {
		return literal("");
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	/** The text as a player reads it: translated, arguments filled in, appended parts added. */
	String getString();

	/** The colour given by withStyle, or null. */
	ChatFormatting getColor();

	FormattedCharSequence getVisualOrderText();
}
