/*
 * Tests the client rules without a running game. Payload codecs must round-trip and refuse invalid
 * values. Admin state updates must obey revision ordering. ClaimViewService must clamp pages and
 * pick selection statuses. BoundedTextLayout must wrap and cut text, and the spawn waypoint
 * request and updater must retry and apply correctly. The AfterEach hook clears the static
 * ClientClaimState so revisions from one test cannot affect the next.
 */
package de.bridedor.tdclaim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.ClaimRepository;
import de.bridedor.tdclaim.config.ResolvedConfig;
import de.bridedor.tdclaim.config.RgbColor;
import de.bridedor.tdclaim.network.ClaimAdminActionPayload;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.AccessState;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimDetail;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimSummary;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.Corner;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.PlayerAccess;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.PlayerOption;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.SelectionSnapshot;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.SpawnAreaSnapshot;
import de.bridedor.tdclaim.network.ClaimVisualizationPayload;
import de.bridedor.tdclaim.selection.ClaimSelection;
import de.bridedor.tdclaim.storage.ClaimSavedData;
import de.bridedor.tdclaim.view.ClaimViewService;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under the client jobs: payloads on the wire, admin state revisions, views, text layout and the spawn waypoint. */
class ClientRulesTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final ResourceLocation TOOL = ResourceLocation.fromNamespaceAndPath("tdclaim", "claim_tool");
    private static final BlockPos SPAWN = new BlockPos(0, 64, 0);

    @AfterEach
    void clear() {
        ClientClaimState.clear();
    }

    /**
     * Encodes into a fresh buffer and decodes from the same buffer. Record equality then shows
     * every field came through unchanged.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }

    private static ClaimAdminStatePayload state(boolean authorized, long revision) {
        // A minimal admin state where only the authorization flag and the revision vary.
        return new ClaimAdminStatePayload(UUID.randomUUID(), false, authorized, true, "", revision, false, null, 0, 1, "", "",
                SelectionSnapshot.empty(), List.of(), Optional.empty(), false, List.of(), List.of());
    }

    @Test
    void payloadsSurviveTheWireAndRefuseWhatCannotBeRead() {
        // Permission lists are sized to the number of ClaimPermission values.
        int permissions = ClaimPermission.values().length;
        ClaimSummary market = new ClaimSummary(UUID.randomUUID(), "Market", OVERWORLD, -5, -5, 9, 9, 0x00E5FF);
        SelectionSnapshot corner = new SelectionSnapshot(Optional.of(new Corner(OVERWORLD, 1, 64, -2)), Optional.empty(), 0L,
                "tdclaim.selection.one_corner");
        ClaimDetail detail = new ClaimDetail(market, UUID.randomUUID(), "Dev", Collections.nCopies(permissions, true),
                List.of(new PlayerAccess(UUID.randomUUID(), "Bob", Collections.nCopies(permissions, AccessState.DENY))));
        ClaimAdminStatePayload state = new ClaimAdminStatePayload(UUID.randomUUID(), true, true, true, "screen.tdclaim.result.opened",
                7L, true, market.id(), 0, 1, "mar", "", corner, List.of(market), Optional.of(detail), false, List.of(),
                List.of(new PlayerOption(UUID.randomUUID(), "Bob", true)), OVERWORLD, SpawnAreaSnapshot.disabled(),
                List.of(new SpawnAreaSnapshot(ResourceLocation.withDefaultNamespace("the_nether"), 3, 70, 3, 40, 12)));
        assertEquals(state, roundTrip(ClaimAdminStatePayload.STREAM_CODEC, state));
        ClaimVisualizationPayload visualization = new ClaimVisualizationPayload(true, true, 96, TOOL, 0xFFD700, List.of(market), corner);
        assertEquals(visualization, roundTrip(ClaimVisualizationPayload.STREAM_CODEC, visualization));
        ClaimAdminActionPayload rename = ClaimAdminActionPayload.mutate(ClaimAdminActionPayload.Action.RENAME, market.id(), "Docks",
                null, -1, -1, -5, "mar", "minecraft:overworld");
        // A page of -5 passed to mutate is stored as 0.
        assertEquals(0, rename.page());
        assertEquals(rename, roundTrip(ClaimAdminActionPayload.STREAM_CODEC, rename));

        // A 65-character name is refused when the payload is built.
        assertThrows(IllegalArgumentException.class, () -> ClaimAdminActionPayload.mutate(ClaimAdminActionPayload.Action.RENAME,
                market.id(), "x".repeat(65), null, -1, -1, 0, "", ""));
        // A range of 0 is refused by the visualization payload constructor.
        assertThrows(IllegalArgumentException.class, () -> new ClaimVisualizationPayload(true, true, 0, TOOL, 0, List.of(), corner));
        // A forged claim count is refused before any claim is read.
        RegistryFriendlyByteBuf forged = new RegistryFriendlyByteBuf(Unpooled.buffer());
        forged.writeBoolean(true);
        forged.writeBoolean(true);
        forged.writeVarInt(96);
        forged.writeResourceLocation(TOOL);
        forged.writeInt(0);
        forged.writeVarInt(257);
        assertThrows(IllegalArgumentException.class, () -> ClaimVisualizationPayload.STREAM_CODEC.decode(forged));
    }

    @Test
    void staleAuthorizedAdminStatesAreDroppedWhileDenialsAlwaysLand() {
        // Revision 5 is accepted, the older 4 is dropped, and an equal 5 lands again.
        assertTrue(ClientClaimState.updateAdmin(state(true, 5L)));
        assertFalse(ClientClaimState.updateAdmin(state(true, 4L)));
        assertTrue(ClientClaimState.updateAdmin(state(true, 5L)));
        // A denial lands at any revision. After it, an authorized state at revision 1 is accepted,
        // so the denial resets the revision ordering.
        assertTrue(ClientClaimState.updateAdmin(state(false, 0L)));
        assertTrue(ClientClaimState.updateAdmin(state(true, 1L)));
    }

    @Test
    void viewPagesClampAndSelectionStatusSkipsTheClaimBeingRedefined() {
        ClaimRepository repository = new ClaimRepository(new ClaimSavedData());
        RgbColor gold = new RgbColor(255, 215, 0);
        ClaimViewService views = new ClaimViewService(repository,
                new ResolvedConfig(Items.GOLDEN_HOE, 96, 256, 2, gold, List.of(gold), 40, 0, 0, "shop"));
        ClaimRecord alpha = repository.create(ClaimName.of("alpha"), new ClaimBounds(OVERWORLD, 0, 0, 9, 9), UUID.randomUUID());
        repository.create(ClaimName.of("Beta"), new ClaimBounds(OVERWORLD, 20, 0, 29, 9), UUID.randomUUID());
        repository.create(ClaimName.of("gamma"), new ClaimBounds(ResourceLocation.withDefaultNamespace("the_nether"), 0, 0, 9, 9),
                UUID.randomUUID());

        // A blank search and no dimension match all three claims. Page 9 is clamped to the last
        // page, index 1 of 2, which holds only gamma, since names sort without case.
        ClaimViewService.Page last = views.page(" ", null, 9);
        assertEquals(List.of(1, 2, "gamma"), List.of(last.page(), last.totalPages(), last.claims().getFirst().name()));
        // The dimension text is trimmed and "A" matches both overworld names without case. Page -1
        // is clamped to the first page.
        assertEquals(List.of("alpha", "Beta"), views.page("A", "minecraft:overworld ", -1).claims().stream().map(ClaimSummary::name).toList());

        ClaimSelection first = ClaimSelection.empty().withFirst(OVERWORLD, new BlockPos(5, 64, 5));
        ClaimSelection overlapping = first.withSecond(OVERWORLD, new BlockPos(12, 64, 12));
        assertEquals("tdclaim.selection.one_corner", views.selection(Optional.of(first), null).statusKey());
        // Blocks 5..12 overlap alpha (0..9), so the selection reports an overlap.
        assertEquals("tdclaim.selection.overlap", views.selection(Optional.of(overlapping), null).statusKey());
        // Passing alpha's id leaves alpha out of the overlap check, because alpha is the claim
        // being redefined.
        assertEquals("tdclaim.selection.ready", views.selection(Optional.of(overlapping), alpha.id()).statusKey());
        // 65 by 65 chunks is past the 4096-chunk limit, which is checked before overlaps.
        ClaimSelection huge = first.withSecond(OVERWORLD, new BlockPos(16 * 65 - 1, 64, 16 * 65 - 1));
        assertEquals("tdclaim.selection.too_large", views.selection(Optional.of(huge), null).statusKey());
    }

    @Test
    void textLayoutWrapsAtSpacesAndEndsCutTextWithAnEllipsis() {
        // Runs of spaces and tabs collapse, and lines break at spaces within the width of 8.
        assertEquals(List.of("claim", "borders"), BoundedTextLayout.layout(" claim \t borders", 8, 3, String::length));
        // A word longer than the width is cut at 5, and the last allowed line ends in "..."
        // because text remains.
        assertEquals(List.of("abcde", "fg..."), BoundedTextLayout.layout("abcdefghijklmno", 5, 2, String::length));
        // A width of 2 has no room for three dots, so the line holds only two.
        assertEquals(List.of(".."), BoundedTextLayout.layout("abcdef", 2, 1, String::length));
        // Blank text still gives one empty line, while a width of 0 gives no lines at all.
        assertEquals(List.of(""), BoundedTextLayout.layout("   ", 5, 1, String::length));
        assertEquals(List.of(), BoundedTextLayout.layout("text", 0, 1, String::length));
    }

    @Test
    void spawnWaypointWaitsForTheOverworldRetriesFailedSavesAndMovesOnlyTheFirstMatch() {
        SpawnWaypointRequest request = new SpawnWaypointRequest();
        List<BlockPos> tries = new ArrayList<>();
        request.request(SPAWN);
        // With the second flag false no apply is tried, and the request stays pending.
        request.tick(true, false, true, tries::add);
        assertTrue(tries.isEmpty() && request.hasPendingRequest());
        // A failed apply waits 20 ticks before the next try.
        for (int tick = 0; tick < 21; tick++) {
            // Each apply here fails. After the first failure the next try waits 20 ticks, so 21
            // ticks yield just one try.
            request.tick(true, true, true, pos -> !tries.add(pos));
        }
        assertEquals(1, tries.size());
        // The retry now succeeds, so the pending request is cleared.
        request.tick(true, true, true, tries::add);
        assertEquals(2, tries.size());
        assertFalse(request.hasPendingRequest());
        request.request(SPAWN);
        // With the third flag false the new request is dropped without any apply.
        request.tick(true, true, false, tries::add);
        assertEquals(2, tries.size());
        assertFalse(request.hasPendingRequest());

        List<SimpleEntry<String, BlockPos>> waypoints = List.of(
                new SimpleEntry<>("Spawn", new BlockPos(9, 9, 9)), new SimpleEntry<>("Spawn", new BlockPos(8, 8, 8)));
        List<IOException> failures = new ArrayList<>();
        // Only the first waypoint named Spawn is moved, nothing is added, and the failing save is
        // handed to the failure callback once. apply then returns false.
        assertFalse(SpawnWaypointUpdater.apply(SPAWN, waypoints, SimpleEntry::getKey, SimpleEntry::getValue, SimpleEntry::setValue,
                added -> fail("the waypoint exists"), () -> {
                    throw new IOException("disk full");
                }, failures::add));
        assertEquals(List.of(SPAWN, new BlockPos(8, 8, 8)), waypoints.stream().map(SimpleEntry::getValue).toList());
        assertEquals(1, failures.size());
    }
}
