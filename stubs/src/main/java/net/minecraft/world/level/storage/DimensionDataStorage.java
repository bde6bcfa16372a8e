// Stand-in for Minecraft's DimensionDataStorage: named saved data of one level.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new LinkedHashMap<>();

	public void set(String name, SavedData data) {
		cache.put(name, data);
	}

	public Map<String, SavedData> entries() {
		return cache;
	}
}
