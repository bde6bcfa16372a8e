// Stand-in for Minecraft's StringTag: a text value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public final class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = Objects.requireNonNull(value, "Null string not allowed");
	}

	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	public String getAsString() {
		return value;
	}

	public byte getId() {
		return TAG_STRING;
	}

	public StringTag copy() {
		return this;
	}

	public void write(DataOutput out) throws IOException {
		out.writeUTF(value);
	}

	/**
	 * Always uses double quotes; Minecraft uses single quotes for text whose first quote mark is a
	 * double quote.
	 */
	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StringTag tag && tag.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return quote(value);
	}
}
