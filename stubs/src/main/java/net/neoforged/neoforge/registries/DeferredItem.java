// Stand-in for NeoForge's DeferredItem: a handle to an item created later by its register.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class DeferredItem<T extends Item> implements Supplier<T> {
	final ResourceLocation id;
	private T value;

	DeferredItem(ResourceLocation id) {
		this.id = id;
	}

	@Override
	public T get() {
		if (value == null) {
			throw new IllegalStateException("Item " + id + " is not registered yet");
		}
		return value;
	}

	boolean isBound() {
		return value != null;
	}

	void bind(T item) {
		value = item;
	}
}
