// Stand-in for Minecraft's NBT Tag: one value in a named binary tag tree.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte TAG_END = 0;
	byte TAG_BYTE = 1;
	byte TAG_INT = 3;
	byte TAG_STRING = 8;
	byte TAG_LIST = 9;
	byte TAG_COMPOUND = 10;
	byte TAG_INT_ARRAY = 11;
	int TAG_ANY_NUMERIC = 99;

	byte getId();

	Tag copy();

	/** Writes the payload only; the type id (and name) are written by the container. */
	void write(DataOutput out) throws IOException;
}
