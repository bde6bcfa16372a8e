// Stand-in for NeoForge's DeferredRegister: collects items and registers them on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister {
	private DeferredRegister() {
	}

	public static Items createItems(String modId) {
		return new Items(modId);
	}

	public static final class Items {
		private final String modId;
		private final Map<DeferredItem<Item>, Supplier<Item>> entries = new LinkedHashMap<>();

		private Items(String modId) {
			this.modId = modId;
		}

		public DeferredItem<Item> registerSimpleItem(String name, Item.Properties properties) {
			DeferredItem<Item> holder = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(modId, name));
			entries.put(holder, () -> new Item(properties));
			return holder;
		}

		/** Creates the items when the host posts RegisterEvent on this (mod) bus. */
		public void register(IEventBus bus) {
			// Unlike NeoForge, which throws on a second call and fills only its own registry, each
			// call adds a listener that answers any RegisterEvent.
			bus.addListener(RegisterEvent.class, event -> createAll());
		}

		private void createAll() {
			entries.forEach((holder, factory) -> {
				if (!holder.isBound()) {
					holder.bind(BuiltInRegistries.ITEM.register(holder.id, factory.get()));
				}
			});
		}
	}
}
