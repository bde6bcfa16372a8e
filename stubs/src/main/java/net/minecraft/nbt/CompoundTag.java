// Stand-in for Minecraft's CompoundTag: named tags in a map (insertion order kept).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public Tag put(String key, Tag value) {
		return tags.put(key, Objects.requireNonNull(value, "Null value for key " + key));
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public Set<String> getAllKeys() {
		return tags.keySet();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	/** True when the key holds a tag of that type id; TAG_ANY_NUMERIC matches every number tag. */
	public boolean contains(String key, int type) {
		Tag tag = tags.get(key);
		return tag != null && (tag.getId() == type || (type == TAG_ANY_NUMERIC && tag instanceof NumericTag));
	}

	public void putInt(String key, int value) {
		tags.put(key, IntTag.valueOf(value));
	}

	/** The number's int value, 0 when absent or not a number. */
	public int getInt(String key) {
		return tags.get(key) instanceof NumericTag number ? number.getAsInt() : 0;
	}

	public void putBoolean(String key, boolean value) {
		tags.put(key, ByteTag.valueOf(value));
	}

	public boolean getBoolean(String key) {
		return tags.get(key) instanceof NumericTag number && number.getAsByte() != 0;
	}

	public void putString(String key, String value) {
		tags.put(key, StringTag.valueOf(value));
	}

	/** The text, "" when absent or not a string. */
	public String getString(String key) {
		return tags.get(key) instanceof StringTag text ? text.getAsString() : "";
	}

	/** The stored compound itself, or a new detached empty one when absent or of another type. */
	public CompoundTag getCompound(String key) {
		return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
	}

	public byte getId() {
		return TAG_COMPOUND;
	}

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
		return copy;
	}

	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> entry : tags.entrySet()) {
			out.writeByte(entry.getValue().getId());
			out.writeUTF(entry.getKey());
			entry.getValue().write(out);
		}
		out.writeByte(TAG_END);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CompoundTag compound && compound.tags.equals(tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return tags.entrySet().stream()
				.map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.quote(entry.getKey()))
						+ ":" + entry.getValue())
				.collect(Collectors.joining(",", "{", "}"));
	}
}
