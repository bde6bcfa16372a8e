// Stand-in for Minecraft's mutable chat component: appends parts and takes a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
	private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting color;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent append(String sibling) {
		return append(Component.literal(sibling));
	}

	/**
	 * Stores any ChatFormatting as the colour and replaces the last one, whereas in Minecraft
	 * withStyle merges into the style and only colour formats set the colour.
	 */
	public MutableComponent withStyle(ChatFormatting format) {
		color = format;
		return this;
	}

	@Override
	public ChatFormatting getColor() {
		return color;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(key == null ? text : translate());
		for (Component sibling : siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	@Override
	public FormattedCharSequence getVisualOrderText() {
		return new FormattedCharSequence(getString());
	}

	/** Fills %s and %N$s from the arguments; a text with a bad placeholder is shown as it stands. */
	private String translate() {
		String pattern = Language.getInstance().getOrDefault(key);
		Matcher matcher = PLACEHOLDER.matcher(pattern);
		StringBuilder out = new StringBuilder();
		int next = 0;
		int end = 0;
		while (matcher.find()) {
			out.append(pattern, end, matcher.start());
			end = matcher.end();
			String type = matcher.group(2);
			if (type.equals("%")) {
				out.append('%');
				continue;
			}
			int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
			if (!type.equals("s") || index < 0 || index >= args.length) {
				return pattern;
			}
			Object arg = args[index];
			out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
		}
		return out.append(pattern, end, pattern.length()).toString();
	}
}
