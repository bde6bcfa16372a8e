/*
 * Decides whether a block entity is an active shop sign and whether a storage block sits directly
 * behind one. Every check ends in hasPositiveNumericMarker on the block entity's persistent data.
 * A block counts as a TDEconemy shop only when its registry id is tdeconemy:shop_sign and its
 * tdeconemy_shop value is above zero. The package-private overloads take the block id as a
 * parameter, while the public ones look it up from the block state and pass it in.
 */
package de.bridedor.tdclaim.protection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class ShopSignDetector {
    private static final String TDECONOMY_MARKER = "tdeconemy_shop";
    private static final ResourceLocation TDECONOMY_SHOP_BLOCK = ResourceLocation.fromNamespaceAndPath("tdeconemy", "shop_sign");

    public boolean isActiveShopSign(BlockEntity blockEntity, String marker) {
        // The null check has to come before blockId, because the id is read from the block
        // entity's state.
        return blockEntity != null
                && isActiveShopSign(blockEntity, marker, blockId(blockEntity.getBlockState()));
    }

    boolean isActiveShopSign(BlockEntity blockEntity, String marker, ResourceLocation blockId) {
        if (blockEntity == null || marker == null || marker.isBlank()) {
            return false;
        }
        CompoundTag persistentData = blockEntity.getPersistentData();
        // A tdeconemy:shop_sign block passes whatever marker the caller gives. Any other block
        // passes only through the caller's marker. Passing tdeconemy_shop itself turns that second
        // path off, so a plain block carrying that tag never counts.
        return isTDEconemyShop(blockEntity, blockId)
                || (!TDECONOMY_MARKER.equals(marker) && hasPositiveNumericMarker(persistentData, marker));
    }

    public boolean isTDEconemyShop(BlockEntity blockEntity) {
        return blockEntity != null
                && isTDEconemyShop(blockEntity, blockId(blockEntity.getBlockState()));
    }

    boolean isTDEconemyShop(BlockEntity blockEntity, ResourceLocation blockId) {
        return blockEntity != null
                && TDECONOMY_SHOP_BLOCK.equals(blockId)
                && hasPositiveNumericMarker(blockEntity.getPersistentData(), TDECONOMY_MARKER);
    }

    public boolean isAttachedShopStorage(Level level, BlockPos storagePos) {
        if (level == null || storagePos == null) {
            return false;
        }
        // Only the four horizontal neighbours are tried, and the first matching shop ends the
        // loop. A shop above or below the storage block never counts.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos shopPos = storagePos.relative(direction);
            BlockEntity shop = level.getBlockEntity(shopPos);
            BlockState state = level.getBlockState(shopPos);
            if (isAttachedShopStorage(storagePos, shop, state)) {
                return true;
            }
        }
        return false;
    }

    boolean isAttachedShopStorage(BlockPos storagePos, BlockEntity shop, BlockState state) {
        // The state is checked here because blockId(state) would fail on null.
        return state != null
                && isAttachedShopStorage(storagePos, shop, state, blockId(state));
    }

    boolean isAttachedShopStorage(
            BlockPos storagePos,
            BlockEntity shop,
            BlockState state,
            ResourceLocation blockId
    ) {
        // The block one step opposite the shop's horizontal facing must be storagePos. For
        // example, a shop at (5,64,5) facing north (negative z) reaches (5,64,6). Shops whose
        // state has no HORIZONTAL_FACING property are rejected before getValue is called.
        return storagePos != null
                && shop != null
                && state != null
                && isTDEconemyShop(shop, blockId)
                && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                && shop.getBlockPos()
                        .relative(state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite())
                        .equals(storagePos);
    }

    private static ResourceLocation blockId(BlockState state) {
        // This is the block's key in the built-in block registry.
        return BuiltInRegistries.BLOCK.getKey(state.getBlock());
    }

    private static boolean hasPositiveNumericMarker(CompoundTag persistentData, String marker) {
        // Any numeric tag passes, so byte, short, long and other numeric tags count too.
        // Only values above zero count as active.
        return persistentData.contains(marker, Tag.TAG_ANY_NUMERIC) && persistentData.getInt(marker) > 0;
    }
}
