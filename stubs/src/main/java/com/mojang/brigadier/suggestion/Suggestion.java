// Stand-in for Brigadier's Suggestion: one completion text for a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) implements Comparable<Suggestion> {
	public StringRange getRange() {
		return range;
	}

	public String getText() {
		return text;
	}

	/** Widens this suggestion to a larger range by keeping the surrounding input. */
	Suggestion expand(String command, StringRange to) {
		if (to.equals(range)) {
			return this;
		}
		return new Suggestion(to, command.substring(to.getStart(), range.getStart()) + text + command.substring(range.getEnd(), to.getEnd()));
	}

	@Override
	public int compareTo(Suggestion other) {
		return text.compareToIgnoreCase(other.text);
	}
}
