// Stand-in for Minecraft's NbtOps: the DynamicOps that turns codec output into NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Covers only strings, ints, booleans, int arrays, lists and maps, while Minecraft's NbtOps also
 * handles the other number types and the byte and long arrays.
 */
public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();

	private NbtOps() {
	}

	public Tag createString(String value) {
		return StringTag.valueOf(value);
	}

	public DataResult<String> getStringValue(Tag input) {
		return input instanceof StringTag text ? DataResult.success(text.getAsString())
				: DataResult.error(() -> "Not a string: " + input);
	}

	public Tag createInt(int value) {
		return IntTag.valueOf(value);
	}

	public Tag createBoolean(boolean value) {
		return ByteTag.valueOf(value);
	}

	public DataResult<Number> getNumberValue(Tag input) {
		return input instanceof NumericTag number ? DataResult.success(number.getAsNumber())
				: DataResult.error(() -> "Not a number: " + input);
	}

	public Tag createIntArray(int[] values) {
		return new IntArrayTag(values.clone());
	}

	public DataResult<int[]> getIntArray(Tag input) {
		return input instanceof IntArrayTag array ? DataResult.success(array.getAsIntArray().clone())
				: DataResult.error(() -> "Not an int array: " + input);
	}

	public DataResult<Tag> createList(List<Tag> elements) {
		ListTag list = new ListTag();
		for (Tag element : elements) {
			if (!list.isEmpty() && element.getId() != list.getElementType()) {
				return DataResult.error(() -> "Mixed tag types in list: " + elements);
			}
			list.add(element);
		}
		return DataResult.success(list);
	}

	public DataResult<List<Tag>> getList(Tag input) {
		return input instanceof ListTag list ? DataResult.success(List.copyOf(list))
				: DataResult.error(() -> "Not a list: " + input);
	}

	public Tag createMap(Map<String, Tag> entries) {
		CompoundTag compound = new CompoundTag();
		entries.forEach(compound::put);
		return compound;
	}

	public DataResult<Map<String, Tag>> getMap(Tag input) {
		if (!(input instanceof CompoundTag compound)) {
			return DataResult.error(() -> "Not a map: " + input);
		}
		Map<String, Tag> entries = new LinkedHashMap<>();
		for (String key : compound.getAllKeys()) {
			entries.put(key, compound.get(key));
		}
		return DataResult.success(entries);
	}
}
