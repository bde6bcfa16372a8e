// Stand-in for Minecraft's Registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
	private final ResourceKey<Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> ids = new LinkedHashMap<>();

	public Registry(ResourceLocation name) {
		this.key = ResourceKey.createRegistryKey(name);
	}

	public ResourceKey<Registry<T>> key() {
		return key;
	}

	/** The registries outlive a game booted again in the same JVM, so an id registered before keeps its value. */
	@SuppressWarnings("unchecked")
	public <V extends T> V register(ResourceLocation id, V value) {
		if (byId.containsKey(id)) {
			return (V) byId.get(id);
		}
		byId.put(id, value);
		ids.put(value, id);
		return value;
	}

	public ResourceLocation getKey(T value) {
		return ids.get(value);
	}

	public Optional<T> getOptional(ResourceLocation id) {
		return Optional.ofNullable(byId.get(id));
	}

	public T get(ResourceLocation id) {
		return byId.get(id);
	}

	public Set<ResourceLocation> keySet() {
		return byId.keySet();
	}
}
