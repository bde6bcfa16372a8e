// Stand-in for Minecraft's Inventory: a player's 36 slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int SIZE = 36;
	public final List<ItemStack> items = new ArrayList<>();

	public Inventory() {
		for (int slot = 0; slot < SIZE; slot++) {
			items.add(ItemStack.EMPTY);
		}
	}

	/** Moves as much of the stack in as fits, shrinking it; true when all of it went in. */
	public boolean add(ItemStack stack) {
		for (int slot = 0; slot < SIZE && !stack.isEmpty(); slot++) {
			ItemStack present = items.get(slot);
			if (present.isEmpty()) {
				items.set(slot, stack.copy());
				stack.setCount(0);
			} else if (present.getItem() == stack.getItem()) {
				int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
				present.grow(moved);
				stack.shrink(moved);
			}
		}
		return stack.isEmpty();
	}

	public int countItem(net.minecraft.world.item.Item item) {
		return items.stream().filter(stack -> stack.getItem() == item).mapToInt(ItemStack::getCount).sum();
	}
}
