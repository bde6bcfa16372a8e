/*
 * Unit-checks the protection rules without running a game. EnvironmentalBoundaryPolicy gets a
 * fixed lookup that maps x to two adjacent claims, SquareZone is checked for containment and chunk
 * overlap, and ShopSignDetector reads block entities built with persistent data. The static seat,
 * waystone and item classifiers are checked by name, by tag and by which use hooks an item class
 * overrides.
 */
package de.bridedor.tdclaim.protection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

class ProtectionRulesTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final ResourceLocation NETHER = ResourceLocation.withDefaultNamespace("the_nether");
    private static final UUID CLAIM_A = UUID.randomUUID();
    private static final UUID CLAIM_B = UUID.randomUUID();

    /** Claim A covers x 0..9, claim B x 10..19, in both dimensions with the same ids; the rest is open. */
    private final EnvironmentalBoundaryPolicy policy = new EnvironmentalBoundaryPolicy(location -> {
        // The lookup reads only x and ignores y, z and the dimension, so any difference between
        // dimensions has to come from the policy itself.
        int x = location.pos().getX();
        return x < 0 || x > 19 ? Optional.empty() : Optional.of(x < 10 ? CLAIM_A : CLAIM_B);
    });

    /**
     * Every position lies at y 64, z 0.
     */
    private static BlockPos at(int x) {
        return new BlockPos(x, 64, 0);
    }

    @Test
    void fluidsAndDispensersAreOneWayWhileItemsAreTwoWay() {
        // x -1 is open and 0 is claim A, so entering is blocked and leaving is not. Going from 9
        // to 10 crosses from A into B, which also counts as entering.
        assertTrue(policy.blocksFluidTransition(OVERWORLD, at(-1), OVERWORLD, at(0)));
        assertFalse(policy.blocksFluidTransition(OVERWORLD, at(0), OVERWORLD, at(-1)));
        assertTrue(policy.blocksFluidTransition(OVERWORLD, at(9), OVERWORLD, at(10)));
        assertFalse(policy.blocksFluidTransition(OVERWORLD, at(1), OVERWORLD, at(2)));
        // The same claim id in another dimension is another region.
        assertTrue(policy.blocksFluidTransition(NETHER, at(1), OVERWORLD, at(1)));

        // The dispenser check follows the same one-way rule within one dimension.
        assertTrue(policy.blocksDispenserEntry(OVERWORLD, at(-1), at(0)));
        assertFalse(policy.blocksDispenserEntry(OVERWORLD, at(0), at(-1)));

        // Item transfer is blocked out of a claim and between claims, but not within one claim or
        // across open ground.
        assertTrue(policy.blocksItemTransfer(OVERWORLD, at(0), at(-1)));
        assertTrue(policy.blocksItemTransfer(OVERWORLD, at(9), at(10)));
        assertFalse(policy.blocksItemTransfer(OVERWORLD, at(10), at(11)));
        assertFalse(policy.blocksItemTransfer(OVERWORLD, at(-1), at(-2)));
        // 19 is the last claimed x and 20 the first open one.
        assertTrue(policy.isProtected(OVERWORLD, at(19)));
        assertFalse(policy.isProtected(OVERWORLD, at(20)));
    }

    @Test
    void squareZonesAreInclusiveIgnoreHeightAndMatchChunksByOverlap() {
        SquareZone zone = new SquareZone(OVERWORLD, new BlockPos(0, 64, 0), 16);
        assertTrue(zone.contains(OVERWORLD, new BlockPos(16, -60, -16)));
        assertFalse(zone.contains(OVERWORLD, new BlockPos(17, 64, 0)));
        assertFalse(zone.contains(NETHER, BlockPos.ZERO));
        // A radius of 0 gives an empty zone rather than a single block: even the centre is outside
        // and no chunk matches.
        assertFalse(new SquareZone(OVERWORLD, BlockPos.ZERO, 0).contains(OVERWORLD, BlockPos.ZERO));
        assertFalse(new SquareZone(OVERWORLD, BlockPos.ZERO, 0).intersectsChunk(OVERWORLD, 0, 0));
        // Chunk -2 covers x -32..-17, just outside; chunk 1 covers 16..31 and touches the edge.
        assertTrue(zone.intersectsChunk(OVERWORLD, -1, 1));
        assertFalse(zone.intersectsChunk(OVERWORLD, -2, 0));
        // Chunk z 2 starts at 32, past the edge at 16.
        assertFalse(zone.intersectsChunk(OVERWORLD, 0, 2));
        assertFalse(zone.intersectsChunk(NETHER, 0, 0));
        // With the centre near Integer.MAX_VALUE, a wrapping int subtraction would make MIN_VALUE
        // look 2 blocks away; the test expects it to be outside.
        SquareZone far = new SquareZone(OVERWORLD, new BlockPos(Integer.MAX_VALUE - 1, 0, 0), 30_000_000);
        assertTrue(far.contains(OVERWORLD, new BlockPos(Integer.MAX_VALUE, 0, 0)));
        assertFalse(far.contains(OVERWORLD, new BlockPos(Integer.MIN_VALUE, 0, 0)));
    }

    @Test
    void shopSignsNeedTheirBlockAndAPositiveNumericMarker() {
        ShopSignDetector detector = new ShopSignDetector();
        ResourceLocation shopBlock = ResourceLocation.fromNamespaceAndPath("tdeconemy", "shop_sign");
        ResourceLocation sign = ResourceLocation.withDefaultNamespace("oak_wall_sign");
        BlockState north = Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // The sign carries two markers: tdeconemy_shop 1 and shop 2.
        BlockEntity shop = entity(north, Map.of("tdeconemy_shop", 1, "shop", 2));
        // Any positive number counts, 2 as well as 1.
        assertTrue(detector.isActiveShopSign(shop, "shop", sign));
        assertTrue(detector.isActiveShopSign(shop, "tdeconemy_shop", shopBlock));
        // The shop's own key counts only on the shop block; zero, text and blank markers never count.
        assertFalse(detector.isActiveShopSign(shop, "tdeconemy_shop", sign));
        assertFalse(detector.isActiveShopSign(entity(north, Map.of("shop", 0)), "shop", sign));
        assertFalse(detector.isActiveShopSign(shop, " ", sign));
        BlockEntity text = entity(north, Map.of());
        text.getPersistentData().put("shop", StringTag.valueOf("1"));
        assertFalse(detector.isActiveShopSign(text, "shop", sign));

        // A north-facing sign at z 0 hangs on the block at z 1.
        assertTrue(detector.isAttachedShopStorage(new BlockPos(0, 64, 1), shop, north, shopBlock));
        // x 1, z 0 is beside the sign, not behind it.
        assertFalse(detector.isAttachedShopStorage(new BlockPos(1, 64, 0), shop, north, shopBlock));
        // A stone state has no facing, so no position counts as attached.
        assertFalse(detector.isAttachedShopStorage(new BlockPos(0, 64, 1), shop, Blocks.STONE.defaultBlockState(), shopBlock));
    }

    /**
     * Builds a block entity at 0 64 0 with the given state and writes each entry as an int into
     * its persistent data.
     */
    private static BlockEntity entity(BlockState state, Map<String, Integer> data) {
        BlockEntity entity = new BlockEntity(new BlockPos(0, 64, 0), state);
        CompoundTag tag = entity.getPersistentData();
        data.forEach(tag::putInt);
        return entity;
    }

    @Test
    void blocksAndItemsAreClassifiedByNameTagAndOverriddenHooks() {
        // oak_chair matches by name but chairman_desk does not, even though it contains "chair".
        // cushion matches only through its furniture:seats tag.
        assertTrue(SittableBlockClassifier.isSittable(ResourceLocation.parse("furniture:oak_chair"), Stream.empty()));
        assertFalse(SittableBlockClassifier.isSittable(ResourceLocation.parse("furniture:chairman_desk"), Stream.empty()));
        assertTrue(SittableBlockClassifier.isSittable(ResourceLocation.parse("furniture:cushion"),
                Stream.of(ResourceLocation.parse("c:wooden"), ResourceLocation.parse("furniture:seats"))));
        // sandy_waystone in the waystones namespace matches while minecraft:waystones does not,
        // and a null id gives false.
        assertTrue(WaystoneBlockClassifier.isWaystone(ResourceLocation.parse("waystones:sandy_waystone")));
        assertFalse(WaystoneBlockClassifier.isWaystone(ResourceLocation.parse("minecraft:waystones")));
        assertFalse(WaystoneBlockClassifier.isWaystone(null));

        // Plain Item overrides neither hook, and BlockItem overrides only the after-block one.
        assertFalse(ItemMutationClassifier.overridesAfterBlock(Item.class));
        assertTrue(ItemMutationClassifier.overridesAfterBlock(BlockItem.class));
        assertFalse(ItemMutationClassifier.overridesBeforeBlock(BlockItem.class));
        // Inherited overrides count, and onItemUseFirst is found on its own.
        assertTrue(ItemMutationClassifier.overridesAfterBlock(Wrench.class));
        assertTrue(ItemMutationClassifier.overridesBeforeBlock(Wrench.class));
    }

    /**
     * Inherits BlockItem's override and adds onItemUseFirst, so both checks report true for it.
     */
    private static final class Wrench extends BlockItem {
        Wrench() {
            super(Blocks.STONE, new Item.Properties());
        }

        @Override
        public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
            return InteractionResult.SUCCESS;
        }
    }
}
