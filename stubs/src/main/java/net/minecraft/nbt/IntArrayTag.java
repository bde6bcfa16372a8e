// Stand-in for Minecraft's IntArrayTag: an array of 32-bit integers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Unlike Minecraft's IntArrayTag, this is not a list of IntTag elements, and only the raw array is
 * exposed.
 */
public final class IntArrayTag implements Tag {
	private final int[] values;

	public IntArrayTag(int[] values) {
		this.values = values;
	}

	public int[] getAsIntArray() {
		return values;
	}

	public byte getId() {
		return TAG_INT_ARRAY;
	}

	public IntArrayTag copy() {
		return new IntArrayTag(values.clone());
	}

	public void write(DataOutput out) throws IOException {
		out.writeInt(values.length);
		for (int value : values) {
			out.writeInt(value);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IntArrayTag tag && Arrays.equals(tag.values, values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}

	@Override
	public String toString() {
		return Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(",", "[I;", "]"));
	}
}
