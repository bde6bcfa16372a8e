// Stand-in for Minecraft's Player: profile, inventory, held items, sneaking and view direction.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
	private final GameProfile profile;
	private final Inventory inventory = new Inventory();
	/**
	 * Unlike Minecraft, the main hand is not an inventory slot here.
	 */
	private ItemStack mainHand = ItemStack.EMPTY;
	private ItemStack offhand = ItemStack.EMPTY;
	private boolean shiftKeyDown;
	private Vec3 viewVector = new Vec3(0, -1, 0);

	protected Player(Level level, GameProfile profile) {
		super(level, profile.getId());
		this.profile = profile;
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	public ItemStack getOffhandItem() {
		return offhand;
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? mainHand : offhand;
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) {
			mainHand = stack;
		} else {
			offhand = stack;
		}
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public Vec3 getEyePosition() {
		return new Vec3(getX(), getY() + 1.62D, getZ());
	}

	/**
	 * Ignores partialTick and returns the set vector, straight down by default, where Minecraft
	 * computes it from rotation.
	 */
	public Vec3 getViewVector(float partialTick) {
		return viewVector;
	}

	public void setViewVector(Vec3 viewVector) {
		this.viewVector = viewVector;
	}

	public abstract void displayClientMessage(Component message, boolean actionBar);

	/** Throws the stack out in front of the player. */
	public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
		if (stack.isEmpty()) {
			return null;
		}
		ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3D, getZ(), stack);
		level().addFreshEntity(entity);
		return entity;
	}
}
