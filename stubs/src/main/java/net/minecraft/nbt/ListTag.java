// Stand-in for Minecraft's ListTag: an ordered list of tags that all have one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> elements = new ArrayList<>();

	public byte getElementType() {
		return elements.isEmpty() ? TAG_END : elements.getFirst().getId();
	}

	private void checkType(Tag tag, boolean replacing) {
		if (tag.getId() == TAG_END) {
			throw new UnsupportedOperationException("Cannot add an end tag to a list");
		}
		// With one element, set here accepts a tag of another type, whereas Minecraft's ListTag
		// keeps its type and throws.
		if (elements.size() > (replacing ? 1 : 0) && tag.getId() != getElementType()) {
			throw new UnsupportedOperationException(
					"Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
		}
	}

	@Override
	public Tag get(int index) {
		return elements.get(index);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public Tag set(int index, Tag tag) {
		checkType(tag, true);
		return elements.set(index, tag);
	}

	@Override
	public void add(int index, Tag tag) {
		checkType(tag, false);
		elements.add(index, tag);
	}

	@Override
	public Tag remove(int index) {
		return elements.remove(index);
	}

	public byte getId() {
		return TAG_LIST;
	}

	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag tag : elements) {
			copy.add(tag.copy());
		}
		return copy;
	}

	public void write(DataOutput out) throws IOException {
		out.writeByte(getElementType());
		out.writeInt(elements.size());
		for (Tag tag : elements) {
			tag.write(out);
		}
	}

	@Override
	public String toString() {
		return elements.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
	}
}
