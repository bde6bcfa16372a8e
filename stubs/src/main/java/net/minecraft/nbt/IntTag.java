// Stand-in for Minecraft's IntTag: a 32-bit integer.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
	private final int value;

	private IntTag(int value) {
		this.value = value;
	}

	/**
	 * A new tag on each call; Minecraft caches small values.
	 */
	public static IntTag valueOf(int value) {
		return new IntTag(value);
	}

	public byte getId() {
		return TAG_INT;
	}

	public IntTag copy() {
		return this;
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(value);
	}

	public Number getAsNumber() {
		return value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
