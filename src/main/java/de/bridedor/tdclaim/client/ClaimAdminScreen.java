/*
 * Runs the client-side admin screen for claims, spawn protection and dimension spawns. It shows a
 * snapshot sent by the server and turns button presses into action packets sent back to it.
 * Whenever a new snapshot arrives through update, or a local selection changes, rebuildContents
 * discards the whole widget tree and rebuilds it for the active section and claim tab. Every send
 * marks the screen as waiting until a snapshot echoing the same request id arrives or 200 ticks
 * pass. While idle and with no text field focused, tick asks for a refresh every 60 ticks. Several
 * actions go through a confirmation screen that receives this screen and the runnable to run on
 * acceptance.
 */
package de.bridedor.tdclaim.client;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ScrollerView;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.network.ClaimAdminActionPayload;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.AccessState;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimDetail;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.ClaimSummary;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.GroupAccess;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.PlayerAccess;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.PlayerOption;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload.SpawnAreaSnapshot;
import de.bridedor.tdclaim.protection.DimensionSpawn;

import dev.vfyjxf.taffy.style.TaffyPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/** Administration screen for claims, spawn protection and dimension spawns. */
@OnlyIn(Dist.CLIENT)
public final class ClaimAdminScreen extends TDClaimScreen {
    /**
     * ARGB colours with a full alpha byte; the header and accent use them as rectangle fills, and
     * the rest tint label text.
     */
    private static final int HEADER_COLOR = 0xFF202A24;
    private static final int GOLD_COLOR = 0xFFFFC44D;
    private static final int TEXT_COLOR = 0xFFF2F2F2;
    private static final int MUTED_COLOR = 0xFFAAAAAA;
    private static final int GOOD_COLOR = 0xFF63D68B;
    private static final int WARN_COLOR = 0xFFFFB65C;
    /**
     * Preferred panel size; init shrinks it to the window size minus 12, leaving at least a
     * 6-pixel margin on each side.
     */
    private static final int PREFERRED_PANEL_WIDTH = 520;
    private static final int PREFERRED_PANEL_HEIGHT = 340;
    /**
     * Width of the left claim browser column; the right-hand claim pages start at x 174, just past
     * it.
     */
    private static final int CLAIM_LIST_WIDTH = 146;
    /**
     * Vertical step for each wrapped label line; a label's height divided by this gives how many
     * lines it may use, so height 28 allows 2 lines and height 14 allows 1.
     */
    private static final int LABEL_LINE_HEIGHT = 11;

    /**
     * Created before the superclass constructor runs so it can be wrapped in the ModularUI; the
     * same element is cleared and refilled on every rebuild.
     */
    private final UIElement root;
    /**
     * Latest snapshot from the server; update replaces it as a whole and this class only reads it.
     */
    private ClaimAdminStatePayload state;
    private Section section = Section.CLAIMS;
    private ClaimTab claimTab = ClaimTab.OVERVIEW;
    /**
     * True from a send until the matching reply or the tick timeout; while set, most buttons are
     * built inactive.
     */
    private boolean waiting;
    /**
     * waitingTicks counts ticks since the last send; refreshTicks counts ticks since the last
     * snapshot or automatic refresh.
     */
    private int waitingTicks, refreshTicks;
    private int panelWidth = PREFERRED_PANEL_WIDTH;
    private int panelHeight = PREFERRED_PANEL_HEIGHT;
    /**
     * NONE means nothing is selected; update keeps a selection across snapshots only while that
     * player or group still appears in the new data.
     */
    private UUID selectedPlayer = ClaimAdminActionPayload.NONE;
    private UUID selectedGroup = ClaimAdminActionPayload.NONE;
    /**
     * Dimension shown on the dimension spawns page; update replaces it through preferredDimension
     * when it is null or no longer listed.
     */
    private ResourceLocation selectedDimension;
    /**
     * Request id of the most recent payload sent; only a snapshot that echoes it ends the waiting
     * state early.
     */
    private UUID pendingRequest = ClaimAdminActionPayload.NONE;

    /**
     * References to the current tree's text fields; they are null right after a clear and on pages
     * that don't build them, and valueOr then falls back to the snapshot values.
     */
    private TextField searchBox;
    private TextField dimensionBox;
    private TextField claimNameBox;
    private TextField protectionRadiusBox;
    private TextField mobRadiusBox;
    /**
     * Client-side error key that takes precedence over the server message; update and switching
     * sections clear it.
     */
    private String localMessageKey = "";
    /**
     * Text for the claim name field, kept across rebuilds; claimNameDirty records that the user
     * typed it, so a refresh of the same claim does not overwrite the edit.
     */
    private String claimNameDraft;
    private boolean claimNameDirty;

    /**
     * The root is built in a static helper because it must exist before the superclass
     * constructor, which receives the ModularUI wrapping it.
     */
    public ClaimAdminScreen(ClaimAdminStatePayload state) {
        this(state, createRoot());
    }

    private ClaimAdminScreen(ClaimAdminStatePayload state, UIElement root) {
        super(createUI(root), Component.translatable("screen.tdclaim.title"));
        this.state = state;
        this.root = root;
        // Seeds the name draft from the selected claim so the name field opens filled in, or empty
        // when no claim is selected.
        claimNameDraft = state.selected().map(detail -> detail.summary().name()).orElse("");
        selectedDimension = preferredDimension(state);
    }

    /**
     * Sized to the preferred panel until init knows the window size and clamps it.
     */
    private static UIElement createRoot() {
        UIElement element = new UIElement();
        element.layout(layout -> layout.width(PREFERRED_PANEL_WIDTH).height(PREFERRED_PANEL_HEIGHT));
        return element;
    }

    /**
     * Binds the UI to the local client player.
     */
    private static ModularUI createUI(UIElement root) {
        return ModularUI.of(UI.of(root), Minecraft.getInstance().player);
    }

    /**
     * Takes a new snapshot from the server and reconciles every piece of local selection state
     * with it before rebuilding.
     */
    public void update(ClaimAdminStatePayload replacement) {
        // Captured before the swap so the claim id can be compared with the new snapshot's.
        UUID previousClaim = selectedClaim();
        state = replacement;
        localMessageKey = "";
        // A reply to an earlier request carries a different id and leaves waiting set, so the
        // buttons stay inactive until the reply to the latest send arrives or the timeout in tick
        // fires.
        if (replacement.requestId().equals(pendingRequest)) {
            waiting = false;
            waitingTicks = 0;
            pendingRequest = ClaimAdminActionPayload.NONE;
        }
        // Restarting this count means the next automatic refresh comes 60 ticks after the latest
        // snapshot, not after the last request.
        refreshTicks = 0;
        // Player, group and tab choices all belong to a claim, so they are reset when no claim is
        // selected; otherwise a player that dropped out of playerEntries is deselected.
        if (replacement.selected().isEmpty()) {
            selectedPlayer = ClaimAdminActionPayload.NONE;
            selectedGroup = ClaimAdminActionPayload.NONE;
            claimTab = ClaimTab.OVERVIEW;
        } else if (!selectedPlayer.equals(ClaimAdminActionPayload.NONE)
                && playerEntries().stream().noneMatch(player -> player.access().playerId().equals(selectedPlayer))) {
            selectedPlayer = ClaimAdminActionPayload.NONE;
        }
        // groupOptions merges the server group list with the claim's own groups, so a group stays
        // selected as long as it appears in either one.
        if (!selectedGroup.equals(ClaimAdminActionPayload.NONE)
                && groupOptions().stream()
                        .noneMatch(group -> group.groupId().equals(selectedGroup))) {
            selectedGroup = ClaimAdminActionPayload.NONE;
        }
        // A different claim always reloads the draft from the snapshot. For the same claim, the
        // draft reloads only if the user has not typed: an edited "Farm 2" survives a periodic
        // refresh, while an untouched field follows a rename made elsewhere.
        if (!previousClaim.equals(selectedClaim())) {
            claimNameDirty = false;
            claimNameDraft = replacement.selected()
                    .map(detail -> detail.summary().name())
                    .orElse("");
        } else if (!claimNameDirty) {
            claimNameDraft = replacement.selected()
                    .map(detail -> detail.summary().name())
                    .orElse("");
        }
        // Keeps the dimension page pointing at a listed spawn once the selected one is removed.
        if (selectedDimension == null
                || replacement.dimensionSpawns().stream()
                        .noneMatch(spawn -> spawn.dimension().equals(selectedDimension))) {
            selectedDimension = preferredDimension(replacement);
        }
        rebuildContents();
    }

    @Override
    public void init() {
        // With a 400-pixel-wide window this gives a panel width of 388; every placement is
        // computed from these two values, so the contents are rebuilt after super.init.
        panelWidth = Math.min(PREFERRED_PANEL_WIDTH, width - 12);
        panelHeight = Math.min(PREFERRED_PANEL_HEIGHT, height - 12);
        root.layout(layout -> layout.width(panelWidth).height(panelHeight));
        super.init();
        rebuildContents();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Centres the drawn panel background the same way the root is centred, using the clamped
        // size.
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        renderContentPanel(graphics, left, top, left + panelWidth, top + panelHeight);
    }

    /**
     * Recreates every widget for the current state and selection; does nothing until the root is
     * attached to a ModularUI, and init rebuilds once it is.
     */
    private void rebuildContents() {
        if (root.getModularUI() == null) return;
        // Field values are read before the children are cleared, because every field is recreated
        // below. Otherwise typed search and filter text would be lost on each rebuild. The name
        // draft follows its field through the responder, so the resets in update are kept.
        String search = valueOr(searchBox, state.query());
        String dimension = valueOr(dimensionBox, state.dimensionFilter());
        // The references are cleared together with the children so valueOr and editingText never
        // read widgets from the discarded tree.
        root.clearAllChildren();
        searchBox = dimensionBox = claimNameBox = protectionRadiusBox = mobRadiusBox = null;
        addPanelChrome();
        addLabel(root, Component.translatable("screen.tdclaim.title"), 14, 9, panelWidth - 150, 16, TEXT_COLOR);
        addButton(root,
                Component.translatable(
                        state.adminMode() ? "screen.tdclaim.admin_mode.on" : "screen.tdclaim.admin_mode.off"),
                panelWidth - 126, 5, 112, 18, !waiting, this::toggleAdminMode);
        // The section tabs sit under the header at y 30; the page contents start below them at
        // about y 58.
        buildSections(root, 8, 30, panelWidth - 16);
        switch (section) {
            case CLAIMS -> buildClaimsPage(search, dimension);
            case SPAWN_PROTECTION -> buildSpawnProtectionPage();
            case DIMENSION_SPAWNS -> buildDimensionSpawnsPage();
        }
        // A local error takes precedence over the server message. The good colour is used only for
        // a server message flagged as success; every other message uses the fixed error colour.
        String messageKey = localMessageKey.isBlank() ? state.messageKey() : localMessageKey;
        if (!messageKey.isBlank()) {
            addLabel(root, Component.translatable(messageKey), 14, panelHeight - 22, panelWidth - 104, 14,
                    localMessageKey.isBlank() && state.success() ? GOOD_COLOR : 0xFFFF6B6B);
        } else if (waiting) {
            addLabel(root, Component.translatable("screen.tdclaim.waiting"), 14, panelHeight - 22, panelWidth - 104, 14,
                    WARN_COLOR);
        }
        // Close is always active, even while a request is pending.
        addButton(root, Component.translatable("screen.tdclaim.close"), panelWidth - 78, panelHeight - 26, 68, 18, true,
                this::onClose);
    }

    private void addPanelChrome() {
        UIElement header = new UIElement();
        // The header bar is inset 1 pixel from the panel edges, and the accent strip runs along
        // the top-left corner, at most 180 pixels wide.
        place(header, 1, 1, panelWidth - 2, 25);
        header.style(style -> style.background(new ColorRectTexture(HEADER_COLOR)));
        root.addChild(header);

        UIElement accent = new UIElement();
        place(accent, 0, 0, Math.min(panelWidth, 180), 2);
        accent.style(style -> style.background(new ColorRectTexture(GOLD_COLOR)));
        root.addChild(accent);
    }

    /**
     * The claim browser is always on the left; the right side depends on claimTab.
     */
    private void buildClaimsPage(String search, String dimension) {
        buildClaimBrowser(search, dimension);
        switch (claimTab) {
            case OVERVIEW -> buildClaimOverview();
            case PUBLIC -> buildPublicEditor();
            case PLAYERS -> buildPlayerEditor();
            case GROUPS -> buildGroupEditor();
        }
    }

    private void buildClaimBrowser(String search, String dimension) {
        addLabel(root, Component.translatable("screen.tdclaim.section.claims"), 14, 58, CLAIM_LIST_WIDTH, 14,
                GOLD_COLOR);
        // The search and filter fields have empty responders; their text is read only when a view
        // or mutation is sent, so typing alone sends nothing.
        searchBox = addField(root, search, 14, 74, 100, 18, value -> {
        });
        // Search returns to the overview and asks for page 0 with the current claim, so a new
        // query always starts from the first page.
        addButton(root, Component.translatable("screen.tdclaim.search.button"), 118, 74, 42, 18, !waiting, () -> {
            claimTab = ClaimTab.OVERVIEW;
            sendView(ClaimAdminActionPayload.Action.REFRESH, selectedClaim(), 0);
        });
        addLabel(root, Component.translatable("screen.tdclaim.dimension_filter_short"), 14, 96, CLAIM_LIST_WIDTH, 12,
                MUTED_COLOR);
        dimensionBox = addField(root, dimension, 14, 108, CLAIM_LIST_WIDTH, 18, value -> {
        });
        buildClaimList(root, 14, 132, CLAIM_LIST_WIDTH, 118);
        // Pages are zero-based and the label shows page + 1. With page 0 of 3 the label shows 1
        // and 3, the left arrow is inactive and only the right arrow can be used.
        addButton(root, Component.literal("<"), 14, 256, 28, 18, !waiting && state.page() > 0,
                () -> sendView(ClaimAdminActionPayload.Action.REFRESH, selectedClaim(), state.page() - 1));
        addLabel(root,
                Component.translatable("screen.tdclaim.page", state.page() + 1, state.totalPages()),
                48, 260, 72, 12, MUTED_COLOR);
        addButton(root, Component.literal(">"), 132, 256, 28, 18,
                !waiting && state.page() + 1 < state.totalPages(),
                () -> sendView(ClaimAdminActionPayload.Action.REFRESH, selectedClaim(), state.page() + 1));
    }

    /**
     * Lays out the selected claim's header, access previews, sub-view buttons and management
     * controls top to bottom by advancing y.
     */
    private void buildClaimOverview() {
        int x = 174;
        int contentWidth = panelWidth - x - 14;
        int y = 58;
        ClaimDetail detail = state.selected().orElse(null);
        // Without a claim, only the management block is shown, with a null detail, so creating
        // from a ready selection still works.
        if (detail == null) {
            addLabel(root, Component.translatable("screen.tdclaim.no_claim"), x, y + 2, contentWidth, 16, MUTED_COLOR);
            addClaimManagement(x, 96, contentWidth, null);
            return;
        }
        ClaimSummary claim = detail.summary();
        // The alpha byte is forced on so a claim colour stored as plain RGB still renders opaque.
        addLabel(root, Component.literal(claim.name()), x, y, contentWidth, 16,
                claim.color() | 0xFF000000);
        y += 18;
        addLabel(root, Component.translatable("screen.tdclaim.dimension", claim.dimension()), x, y,
                contentWidth, 12, TEXT_COLOR);
        y += 14;
        addLabel(root,
                Component.translatable("screen.tdclaim.bounds_compact", claim.minX(), claim.minZ(),
                        claim.maxX(), claim.maxZ(), claim.width(), claim.depth()),
                x, y, contentWidth, 12, TEXT_COLOR);
        y += 20;
        // Two columns with a 6-pixel gutter; a 520-wide panel gives contentWidth 332 and columns
        // of 163.
        int columnWidth = (contentWidth - 6) / 2;
        addLabel(root,
                Component.translatable("screen.tdclaim.access.players_heading", detail.players().size()),
                x, y, columnWidth, 14, GOLD_COLOR);
        addLabel(root,
                Component.translatable("screen.tdclaim.access.groups_heading", detail.groups().size()),
                x + columnWidth + 6, y, columnWidth, 14, GOLD_COLOR);
        buildAccessPreview(x, y + 16, columnWidth,
                detail.players().stream()
                        .map(player -> new AccessOverviewEntry(player.playerName(), player.permissions()))
                        .toList());
        buildAccessPreview(x + columnWidth + 6, y + 16, columnWidth,
                detail.groups().stream()
                        .map(group -> new AccessOverviewEntry(group.groupName(), group.permissions()))
                        .toList());
        y += 60;
        // Three buttons with 4-pixel gaps; contentWidth 332 gives 108 each.
        int actionWidth = (contentWidth - 8) / 3;
        // These buttons only switch the local view, so they stay active while waiting; Groups also
        // needs group integration.
        addButton(root, Component.translatable("screen.tdclaim.access.public_button"), x, y, actionWidth, 20, true,
                () -> openClaimView(ClaimTab.PUBLIC));
        addButton(root, Component.translatable("screen.tdclaim.tab.players"), x + actionWidth + 4, y,
                actionWidth, 20, true, () -> openClaimView(ClaimTab.PLAYERS));
        addButton(root, Component.translatable("screen.tdclaim.tab.groups"), x + (actionWidth + 4) * 2, y,
                actionWidth, 20, state.groupIntegrationAvailable(), () -> openClaimView(ClaimTab.GROUPS));
        y += 28;
        addClaimManagement(x, y, contentWidth, detail);
    }

    /**
     * Shows at most the first three entries, 13 pixels apart, each as its name followed by the
     * summary of its permissions; further entries are not shown.
     */
    private void buildAccessPreview(int x, int y, int width, List<AccessOverviewEntry> entries) {
        if (entries.isEmpty()) {
            addLabel(root, Component.translatable("screen.tdclaim.access.none"), x, y, width, 12, MUTED_COLOR);
            return;
        }
        for (int index = 0; index < Math.min(3, entries.size()); index++) {
            AccessOverviewEntry entry = entries.get(index);
            addLabel(root,
                    Component.literal(entry.name()).append(" · ")
                            .append(Component.translatable(accessSummaryKey(entry.permissions()))),
                    x, y + index * 13, width, 12, TEXT_COLOR);
        }
    }

    /**
     * With a null detail, Rename, Redefine and Delete are inactive; Create depends only on a ready
     * selection.
     */
    private void addClaimManagement(int x, int y, int width, ClaimDetail detail) {
        addLabel(root, Component.translatable("screen.tdclaim.selection",
                        Component.translatable(state.selection().statusKey())),
                x, y, width, 14, selectionReady() ? GOOD_COLOR : WARN_COLOR);
        y += 20;
        addLabel(root, Component.translatable("screen.tdclaim.claim_name"), x, y, 66, 14, MUTED_COLOR);
        // The field is 220 pixels narrower than the block, which leaves room for the 68-pixel
        // label offset and the two 72-pixel buttons on the right; width 332 gives a 112-pixel
        // field.
        claimNameBox = addField(root, claimNameDraft == null ? "" : claimNameDraft,
                x + 68, y - 3, width - 220, 18, this::updateClaimNameDraft);
        addButton(root, Component.translatable("screen.tdclaim.create"), x + width - 148, y - 3, 72, 18,
                !waiting && selectionReady(), this::createClaim);
        addButton(root, Component.translatable("screen.tdclaim.rename"), x + width - 72, y - 3, 72, 18,
                !waiting && detail != null, this::renameClaim);
        y += 21;
        // Four buttons with 4-pixel gaps; width 332 gives 80 each.
        int buttonWidth = (width - 12) / 4;
        // The claim id is read through selectedClaim when the confirmation is accepted, not when
        // the button is built.
        addButton(root, Component.translatable("screen.tdclaim.redefine"), x, y, buttonWidth, 18,
                !waiting && detail != null && selectionReady(),
                () -> confirm(Component.translatable("screen.tdclaim.confirm.redefine",
                        detail == null ? "" : detail.summary().name()), () -> sendMutation(
                        ClaimAdminActionPayload.Action.REDEFINE, selectedClaim(), "",
                        ClaimAdminActionPayload.NONE, -1, -1)));
        // Clear selection and give tool do not need a claim; they still pass the selected claim
        // id, which is NONE when there is none.
        addButton(root, Component.translatable("screen.tdclaim.selection.clear"), x + buttonWidth + 4, y,
                buttonWidth, 18, !waiting, () -> sendMutation(
                        ClaimAdminActionPayload.Action.CLEAR_SELECTION, selectedClaim(), "",
                        ClaimAdminActionPayload.NONE, -1, -1));
        addButton(root, Component.translatable("screen.tdclaim.tool.give_short"), x + (buttonWidth + 4) * 2, y,
                buttonWidth, 18, !waiting, () -> sendMutation(ClaimAdminActionPayload.Action.GIVE_TOOL,
                        selectedClaim(), "", ClaimAdminActionPayload.NONE, -1, -1));
        addButton(root, Component.translatable("screen.tdclaim.delete"), x + (buttonWidth + 4) * 3, y,
                buttonWidth, 18, !waiting && detail != null,
                () -> confirm(Component.translatable("screen.tdclaim.confirm.delete",
                        detail == null ? "" : detail.summary().name()), () -> sendMutation(
                        ClaimAdminActionPayload.Action.DELETE, selectedClaim(), "",
                        ClaimAdminActionPayload.NONE, -1, -1)));
    }

    /**
     * Seeds a valid player or group before rebuilding so the editor opens on a real subject rather
     * than NONE.
     */
    private void openClaimView(ClaimTab target) {
        claimTab = target;
        if (target == ClaimTab.PLAYERS) {
            selectInitialPlayer();
        }
        if (target == ClaimTab.GROUPS) {
            selectInitialGroup();
        }
        rebuildContents();
    }

    private void addClaimEditorHeader(String titleKey) {
        addButton(root, Component.translatable("screen.tdclaim.back"), 174, 58, 62, 18, true,
                () -> openClaimView(ClaimTab.OVERVIEW));
        addLabel(root, Component.translatable(titleKey), 244, 61, panelWidth - 258, 14, GOLD_COLOR);
    }

    /**
     * A two-column grid of public permission toggles, 28 pixels per row. A click sends the
     * opposite value: 0 when currently allowed, 1 otherwise. The loop index is both the position
     * in publicPermissions and the permission index sent, so the list order must match
     * ClaimPermission.values().
     */
    private void buildPublicEditor() {
        addClaimEditorHeader("screen.tdclaim.access.public_title");
        ClaimDetail detail = state.selected().orElse(null);
        if (detail == null) {
            addLabel(root, Component.translatable("screen.tdclaim.no_claim"), 174, 88, panelWidth - 188,
                    14, MUTED_COLOR);
            return;
        }

        int x = 174;
        int y = 86;
        int width = panelWidth - x - 14;
        int cellWidth = (width - 4) / 2;
        ClaimPermission[] permissions = ClaimPermission.values();
        for (int index = 0; index < permissions.length; index++) {
            // Copied into an effectively final local so the click and tooltip lambdas can capture
            // it.
            int permissionIndex = index;
            boolean allowed = detail.publicPermissions().get(index);
            Button button = addButton(root, Component.translatable(permissionShortKey(permissions[index]))
                            .append(": ")
                            .append(Component.translatable(allowed ? "screen.tdclaim.allow" : "screen.tdclaim.deny")),
                    x + (index % 2) * (cellWidth + 4), y + (index / 2) * 28, cellWidth, 22, !waiting,
                    () -> sendMutation(ClaimAdminActionPayload.Action.SET_PUBLIC_PERMISSION, selectedClaim(), "",
                            ClaimAdminActionPayload.NONE, permissionIndex, allowed ? 0 : 1));
            button.style(style -> style.tooltips(
                    Component.translatable(permissionKey(permissions[permissionIndex]) + ".description")));
        }
        addLabel(root, Component.translatable("screen.tdclaim.access.public_help"), x, y + 150, width, 28,
                MUTED_COLOR);
    }

    /**
     * Cycles through playerEntries with arrow buttons around an inactive button that serves as the
     * name label and carries the tooltip.
     */
    private void buildPlayerEditor() {
        addClaimEditorHeader("screen.tdclaim.access.players_title");
        if (state.selected().isEmpty()) {
            addLabel(root, Component.translatable("screen.tdclaim.no_claim"), 174, 88, panelWidth - 188, 14,
                    MUTED_COLOR);
            return;
        }
        List<PlayerEntry> entries = playerEntries();
        if (entries.isEmpty()) {
            addLabel(root, Component.translatable("screen.tdclaim.access.no_players"), 174, 88, panelWidth - 188, 14,
                    MUTED_COLOR);
            return;
        }
        // Covers a snapshot after which update reset the selection to NONE, so the editor falls
        // back to the first entry.
        selectInitialPlayer();
        // The arrows capture this index from the current build; every selection change rebuilds,
        // so the captured value stays current.
        int index = selectedPlayerIndex(entries);
        PlayerEntry selected = entries.get(index);
        // Arrows wrap through selectPlayer and are inactive when there is only one entry.
        addButton(root, Component.literal("<"), 174, 82, 28, 20, entries.size() > 1,
                () -> selectPlayer(entries, index - 1));
        Button selector = addButton(root, playerLabel(selected), 206, 82, panelWidth - 252, 20, false, () -> {
        });
        selector.style(style -> style.tooltips(playerTooltip(selected)));
        addButton(root, Component.literal(">"), panelWidth - 42, 82, 28, 20, entries.size() > 1,
                () -> selectPlayer(entries, index + 1));
        buildCompactSubjectPermissions(174, 110, panelWidth - 188, true);
        buildCompactSubjectActions(174, 248, panelWidth - 188, true);
        addLabel(root, Component.translatable("screen.tdclaim.access.order_short"), 174, 274, panelWidth - 188, 24,
                MUTED_COLOR);
    }

    /**
     * Same flow as the player editor, but stops early when group integration is unavailable or
     * there are no groups.
     */
    private void buildGroupEditor() {
        addClaimEditorHeader("screen.tdclaim.access.groups_title");
        if (!state.groupIntegrationAvailable()) {
            addLabel(root, Component.translatable("screen.tdclaim.groups.unavailable"), 174, 88,
                    panelWidth - 188, 28, WARN_COLOR);
            return;
        }
        List<ClaimAdminStatePayload.GroupOption> groups = groupOptions();
        if (groups.isEmpty()) {
            addLabel(root, Component.translatable("screen.tdclaim.access.no_groups"), 174, 88,
                    panelWidth - 188, 14, MUTED_COLOR);
            return;
        }
        selectInitialGroup();
        int index = selectedGroupIndex(groups);
        ClaimAdminStatePayload.GroupOption selected = groups.get(index);
        addButton(root, Component.literal("<"), 174, 82, 28, 20, groups.size() > 1,
                () -> selectGroup(groups, index - 1));
        addButton(root, Component.literal(selected.groupName()), 206, 82, panelWidth - 252, 20, false, () -> {});
        addButton(root, Component.literal(">"), panelWidth - 42, 82, 28, 20, groups.size() > 1,
                () -> selectGroup(groups, index + 1));
        buildCompactSubjectPermissions(174, 110, panelWidth - 188, false);
        buildCompactSubjectActions(174, 248, panelWidth - 188, false);
        addLabel(root, Component.translatable("screen.tdclaim.access.group_order_short"), 174, 274,
                panelWidth - 188, 24, MUTED_COLOR);
    }

    /**
     * Each button shows a subject's current state and on click sends the next one in the cycle
     * INHERIT, ALLOW, DENY, back to INHERIT, encoded through accessValue. A subject without a
     * stored entry reads as INHERIT for every permission. Rows are 26 pixels apart in two columns.
     */
    private void buildCompactSubjectPermissions(int x, int y, int width, boolean player) {
        int cellWidth = (width - 4) / 2;
        ClaimPermission[] permissions = ClaimPermission.values();
        for (int index = 0; index < permissions.length; index++) {
            int permissionIndex = index;
            // For players the access comes from playerEntries, where the creator and known but
            // unlisted players carry all-INHERIT lists.
            AccessState current = player
                    ? selectedPlayerAccess()
                            .map(access -> access.permissions().get(permissionIndex))
                            .orElse(AccessState.INHERIT)
                    : selectedGroupAccess()
                            .map(access -> access.permissions().get(permissionIndex))
                            .orElse(AccessState.INHERIT);
            AccessState next = switch (current) {
                case INHERIT -> AccessState.ALLOW;
                case ALLOW -> AccessState.DENY;
                case DENY -> AccessState.INHERIT;
            };
            Button button = addButton(root,
                    Component.translatable(permissionShortKey(permissions[index])).append(": ")
                            .append(Component.translatable(accessKey(current))),
                    x + (index % 2) * (cellWidth + 4), y + (index / 2) * 26, cellWidth, 22, !waiting,
                    () -> {
                        if (player) {
                            sendMutation(ClaimAdminActionPayload.Action.SET_PLAYER_PERMISSION, selectedClaim(),
                                    targetPlayerName(), selectedPlayer, permissionIndex, accessValue(next));
                        } else {
                            sendGroupMutation(ClaimAdminActionPayload.Action.SET_GROUP_PERMISSION,
                                    permissionIndex, accessValue(next));
                        }
                    });
            button.style(style -> style.tooltips(
                    Component.translatable(permissionKey(permissions[permissionIndex]) + ".description")));
        }
    }

    /**
     * Three confirmed batch actions in equal columns; the flag chooses the player action and
     * confirmation text or the group one.
     */
    private void buildCompactSubjectActions(int x, int y, int width, boolean player) {
        int buttonWidth = (width - 8) / 3;
        addButton(root, Component.translatable("screen.tdclaim.trust"), x, y, buttonWidth, 20, !waiting,
                () -> confirm(player
                        ? playerConfirmation("screen.tdclaim.confirm.trust")
                        : groupConfirmation("screen.tdclaim.confirm.group_trust"), () -> {
                            if (player) {
                                sendPlayerBatch(ClaimAdminActionPayload.Action.TRUST);
                            } else {
                                sendGroupBatch(ClaimAdminActionPayload.Action.TRUST_GROUP);
                            }
                        }));
        addButton(root, Component.translatable("screen.tdclaim.deny_all"), x + buttonWidth + 4, y, buttonWidth, 20,
                !waiting,
                () -> confirm(player
                        ? playerConfirmation("screen.tdclaim.confirm.deny_all")
                        : groupConfirmation("screen.tdclaim.confirm.group_deny_all"), () -> {
                            if (player) {
                                sendPlayerBatch(ClaimAdminActionPayload.Action.DENY_ALL);
                            } else {
                                sendGroupBatch(ClaimAdminActionPayload.Action.DENY_ALL_GROUP);
                            }
                        }));
        addButton(root, Component.translatable("screen.tdclaim.reset"), x + (buttonWidth + 4) * 2, y,
                buttonWidth, 20, !waiting,
                () -> confirm(player
                        ? playerConfirmation("screen.tdclaim.confirm.reset")
                        : groupConfirmation("screen.tdclaim.confirm.group_reset"), () -> {
                            if (player) {
                                sendPlayerBatch(ClaimAdminActionPayload.Action.RESET);
                            } else {
                                sendGroupBatch(ClaimAdminActionPayload.Action.RESET_GROUP);
                            }
                        }));
    }

    /**
     * Keeps the current player when it is still listed, otherwise picks the first entry; with an
     * empty list the selection is left unchanged.
     */
    private void selectInitialPlayer() {
        List<PlayerEntry> entries = playerEntries();
        if (!entries.isEmpty()
                && entries.stream().noneMatch(entry -> entry.access().playerId().equals(selectedPlayer))) {
            selectedPlayer = entries.getFirst().access().playerId();
        }
    }

    /**
     * Falls back to 0 when the selected player is not in the list.
     */
    private int selectedPlayerIndex(List<PlayerEntry> entries) {
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).access().playerId().equals(selectedPlayer)) return index;
        }
        return 0;
    }

    private void selectPlayer(List<PlayerEntry> entries, int target) {
        // floorMod wraps in both directions; with 4 entries, index 0 - 1 gives 3 and index 3 + 1
        // gives 0.
        selectedPlayer = entries.get(Math.floorMod(target, entries.size())).access().playerId();
        rebuildContents();
    }

    /**
     * Same rule as selectInitialPlayer, applied to groupOptions.
     */
    private void selectInitialGroup() {
        List<ClaimAdminStatePayload.GroupOption> groups = groupOptions();
        if (!groups.isEmpty() && groups.stream().noneMatch(group -> group.groupId().equals(selectedGroup))) {
            selectedGroup = groups.getFirst().groupId();
        }
    }

    private int selectedGroupIndex(List<ClaimAdminStatePayload.GroupOption> groups) {
        for (int index = 0; index < groups.size(); index++) {
            if (groups.get(index).groupId().equals(selectedGroup)) return index;
        }
        return 0;
    }

    private void selectGroup(List<ClaimAdminStatePayload.GroupOption> groups, int target) {
        selectedGroup = groups.get(Math.floorMod(target, groups.size())).groupId();
        rebuildContents();
    }

    /**
     * Builds a scrollable column with one 24-pixel row per claim on the current page.
     */
    private void buildClaimList(UIElement parent, int x, int y, int width, int height) {
        ScrollerView scroller = new ScrollerView();
        place(scroller, x, y, width, Math.max(24, height));
        UIElement content = new UIElement();
        // The content is at least as tall as the viewport, otherwise 24 pixels per claim; 10
        // claims give 240 against a 118-pixel view, which makes it scroll.
        content.layout(layout -> layout.width(width - 12).height(Math.max(height, state.claims().size() * 24)));
        scroller.addScrollViewChild(content);
        parent.addChild(scroller);
        for (int index = 0; index < state.claims().size(); index++) {
            ClaimSummary claim = state.claims().get(index);
            boolean selected = state.selected().map(detail -> detail.summary().id().equals(claim.id()))
                    .orElse(false);
            // Claims whose id equals state.currentClaim use the current_claim label, and the
            // selected claim gets a "> " prefix.
            Component label = claim.id().equals(state.currentClaim())
                    ? Component.translatable("screen.tdclaim.current_claim", claim.name())
                    : Component.literal(claim.name());
            addButton(content, selectionLabel(label, selected), 0, index * 24, width - 14, 21, !waiting, () -> {
                // Player and group choices belong to the old claim and are dropped. A null draft
                // shows as empty until the reply arrives, and update then reloads the name because
                // the draft is no longer dirty.
                selectedPlayer = ClaimAdminActionPayload.NONE;
                selectedGroup = ClaimAdminActionPayload.NONE;
                claimNameDirty = false;
                claimNameDraft = null;
                sendView(ClaimAdminActionPayload.Action.SELECT, claim.id(), state.page());
            });
        }
    }

    private void buildSections(UIElement parent, int x, int y, int width) {
        // Equal-width tabs; width 504 with three sections gives 165 each. The active section's
        // button is inactive, and switching only changes local state without sending anything.
        int sectionWidth = (width - 8) / Section.values().length;
        for (int index = 0; index < Section.values().length; index++) {
            Section target = Section.values()[index];
            addButton(parent, Component.translatable(target.key), x + index * (sectionWidth + 4), y, sectionWidth, 20,
                    section != target, () -> {
                        section = target;
                        claimTab = ClaimTab.OVERVIEW;
                        localMessageKey = "";
                        rebuildContents();
                    });
        }
    }

    /**
     * A read-only view of the spawn snapshot; the radii line uses the good colour only when the
     * protection radius is positive.
     */
    private void buildSpawnProtectionPage() {
        SpawnAreaSnapshot spawn = state.spawnProtection();
        int x = 14;
        int y = 60;
        int width = panelWidth - 28;
        addLabel(root, Component.translatable("screen.tdclaim.spawn.title"), x, y, width, 16, GOLD_COLOR);
        y += 20;
        addLabel(root, Component.translatable("screen.tdclaim.spawn.dimension", spawn.dimension()), x, y, width,
                14, TEXT_COLOR);
        y += 16;
        addLabel(root,
                Component.translatable("screen.tdclaim.spawn.center", spawn.centerX(), spawn.centerY(),
                        spawn.centerZ()),
                x, y, width, 14, TEXT_COLOR);
        y += 16;
        addLabel(root,
                Component.translatable("screen.tdclaim.spawn.radii", spawn.protectionRadius(), spawn.mobFreeRadius()),
                x, y, width, 14, spawn.protectionRadius() > 0 ? GOOD_COLOR : WARN_COLOR);
        y += 24;
        addLabel(root, Component.translatable("screen.tdclaim.spawn.rules"), x, y, width, 16, GOLD_COLOR);
        y += 20;
        buildSpawnRules(root, x, y, width);
        addLabel(root, Component.translatable("screen.tdclaim.spawn.rules.help_short"), x, y + 108, width, 28,
                MUTED_COLOR);
    }

    /**
     * Lists the dimension spawns with a wrapping selector and editable details for the selected
     * one, or help text when the list is empty.
     */
    private void buildDimensionSpawnsPage() {
        List<SpawnAreaSnapshot> spawns = state.dimensionSpawns();
        int x = 14;
        int y = 60;
        int width = panelWidth - 28;
        addLabel(root, Component.translatable("screen.tdclaim.dimension_spawns.title"), x, y, width - 150, 16,
                GOLD_COLOR);
        addButton(root, Component.translatable("screen.tdclaim.dimension_spawns.set_here"), panelWidth - 150, y - 2,
                136, 20, !waiting, this::setCurrentDimensionSpawn);
        y += 20;
        addLabel(root,
                Component.translatable("screen.tdclaim.dimension_spawns.current", state.currentDimension()),
                x, y, width, 14, MUTED_COLOR);
        if (spawns.isEmpty()) {
            addLabel(root, Component.translatable("screen.tdclaim.dimension_spawns.empty"), x, y + 28, width, 20,
                    MUTED_COLOR);
            addLabel(root, Component.translatable("screen.tdclaim.dimension_spawns.help"), x, y + 56, width,
                    42, MUTED_COLOR);
            return;
        }
        // Falls back to the first listed spawn when none matches selectedDimension; index is that
        // spawn's position in the list.
        SpawnAreaSnapshot selected = selectedDimensionSpawn().orElse(spawns.getFirst());
        int index = spawns.indexOf(selected);
        y += 20;
        addButton(root, Component.literal("<"), x, y, 30, 20, spawns.size() > 1,
                () -> selectDimension(spawns, index - 1));
        // An inactive button used as the label showing the dimension id.
        addButton(root, Component.literal(selected.dimension().toString()), x + 34, y, panelWidth - 96, 20,
                false, () -> {
                });
        addButton(root, Component.literal(">"), panelWidth - 44, y, 30, 20, spawns.size() > 1,
                () -> selectDimension(spawns, index + 1));
        y += 26;
        buildDimensionSpawnDetail(root, selected, x, y, width);
    }

    /**
     * Shows the centre, two radius fields each with its own Save button, a remove button and the
     * override grid for one dimension spawn.
     */
    private void buildDimensionSpawnDetail(
            UIElement parent,
            SpawnAreaSnapshot spawn,
            int x,
            int y,
            int width) {
        addLabel(parent,
                Component.translatable("screen.tdclaim.spawn.center", spawn.centerX(), spawn.centerY(),
                        spawn.centerZ()),
                x, y, width, 14, TEXT_COLOR);
        y += 20;
        int fieldWidth = 78;
        addLabel(parent, Component.translatable("screen.tdclaim.dimension_spawns.protection_radius"), x, y, 150,
                14, MUTED_COLOR);
        // The radius fields have empty responders; Save reads their text through
        // saveDimensionRadius.
        protectionRadiusBox = addField(parent, Integer.toString(spawn.protectionRadius()), x + 154, y - 3,
                fieldWidth, 18, value -> {
                });
        addButton(parent, Component.translatable("screen.tdclaim.save"), x + 236, y - 3, 64, 18, !waiting,
                () -> saveDimensionRadius(ClaimAdminActionPayload.Action.SET_DIMENSION_SPAWN_PROTECTION_RADIUS,
                        protectionRadiusBox));
        y += 24;
        addLabel(parent, Component.translatable("screen.tdclaim.dimension_spawns.mob_radius"), x, y, 150, 14,
                MUTED_COLOR);
        mobRadiusBox = addField(parent, Integer.toString(spawn.mobFreeRadius()), x + 154, y - 3,
                fieldWidth, 18, value -> {
                });
        addButton(parent, Component.translatable("screen.tdclaim.save"), x + 236, y - 3, 64, 18, !waiting,
                () -> saveDimensionRadius(ClaimAdminActionPayload.Action.SET_DIMENSION_SPAWN_MOB_RADIUS,
                        mobRadiusBox));
        // Placed to the right of both radius rows, starting 27 pixels above the current y and 42
        // pixels tall so it spans both rows.
        addButton(parent, Component.translatable("screen.tdclaim.dimension_spawns.remove"), x + width - 178,
                y - 27, 178, 42, !waiting,
                () -> confirm(Component.translatable(
                                "screen.tdclaim.confirm.dimension_spawn_remove", spawn.dimension()),
                        () -> sendDimensionMutation(
                                ClaimAdminActionPayload.Action.REMOVE_DIMENSION_SPAWN,
                                spawn.dimension(), -1)));
        y += 24;
        addLabel(parent, Component.translatable("screen.tdclaim.spawn.rules"), x, y, width, 16, GOLD_COLOR);
        y += 18;
        buildDimensionSpawnRules(parent, spawn, x, y, width);
    }

    /**
     * Per-permission override toggles for one dimension spawn. Each click sends its own dimension
     * id and permission index, and the value is taken from the snapshot used to build the grid.
     */
    private void buildDimensionSpawnRules(
            UIElement parent,
            SpawnAreaSnapshot spawn,
            int x,
            int y,
            int width) {
        // Two columns once the width reaches 300; a 520 panel gives width 492 and cells of (492 -
        // 8) / 2 = 242.
        int columns = width >= 300 ? 2 : 1;
        int cellWidth = (width - (columns - 1) * 8) / columns;
        ClaimPermission[] permissions = ClaimPermission.values();
        for (int index = 0; index < permissions.length; index++) {
            int permissionIndex = index;
            ClaimPermission permission = permissions[index];
            AccessState current = spawn.permissionOverrides().get(index);
            Component stateLabel = Component.translatable(switch (current) {
                case INHERIT -> "screen.tdclaim.inherit";
                case ALLOW -> "screen.tdclaim.allow";
                case DENY -> "screen.tdclaim.deny";
            });
            // Uses the same numbers as accessValue, so INHERIT sends 1 (allow), ALLOW sends 0
            // (deny) and DENY sends 2 (inherit), the same cycle as the claim subject editors.
            int nextValue = switch (current) {
                case INHERIT -> 1;
                case ALLOW -> 0;
                case DENY -> 2;
            };
            Button button = addButton(parent,
                    Component.translatable(permissionShortKey(permission)).append(": ").append(stateLabel),
                    x + (index % columns) * (cellWidth + 8), y + (index / columns) * 20, cellWidth, 18,
                    !waiting,
                    () -> sendDimensionPermission(spawn.dimension(), permissionIndex, nextValue));
            button.style(style -> style.tooltips(
                    Component.translatable(permissionKey(permission) + ".description"),
                    Component.translatable("screen.tdclaim.dimension_spawns.rules.help")));
        }
    }

    /**
     * Read-only labels whose state comes from SpawnRulePresentation; the text key ends in the
     * lower-cased state name and the colour follows the state.
     */
    private void buildSpawnRules(UIElement parent, int x, int y, int width) {
        int columns = width >= 300 ? 2 : 1;
        int cellWidth = (width - (columns - 1) * 8) / columns;
        ClaimPermission[] permissions = ClaimPermission.values();
        for (int index = 0; index < permissions.length; index++) {
            ClaimPermission permission = permissions[index];
            SpawnRulePresentation.State ruleState = SpawnRulePresentation.state(permission);
            int color = switch (ruleState) {
                case ALLOW -> GOOD_COLOR;
                case CONDITIONAL -> WARN_COLOR;
                case DENY -> 0xFFFF6B6B;
            };
            addLabel(parent,
                    Component.translatable(permissionShortKey(permission)).append(": ")
                            .append(Component.translatable("screen.tdclaim.spawn.rule."
                                    + ruleState.name().toLowerCase(Locale.ROOT))),
                    x + (index % columns) * (cellWidth + 8), y + (index / columns) * 20, cellWidth, 16,
                    color);
        }
    }

    private void selectDimension(List<SpawnAreaSnapshot> spawns, int target) {
        selectedDimension = spawns.get(Math.floorMod(target, spawns.size())).dimension();
        rebuildContents();
    }

    /**
     * The responder for the name field; it marks the draft dirty so update preserves it for the
     * same claim.
     */
    private void updateClaimNameDraft(String value) {
        claimNameDraft = value;
        claimNameDirty = true;
    }

    private void createClaim() {
        // Passes NONE as the claim id because this creates a new claim from the selection; a
        // missing field yields an empty name.
        sendMutation(ClaimAdminActionPayload.Action.CREATE, ClaimAdminActionPayload.NONE, valueOr(claimNameBox, ""),
                ClaimAdminActionPayload.NONE, -1, -1);
    }

    private void renameClaim() {
        sendMutation(ClaimAdminActionPayload.Action.RENAME, selectedClaim(), valueOr(claimNameBox, ""),
                ClaimAdminActionPayload.NONE, -1, -1);
    }

    /**
     * Builds the player list in this order: the claim creator, then the claim's listed players,
     * then every remaining known player with all-INHERIT access. Known players are deduplicated by
     * first occurrence. A listed player with the creator's id replaces the synthetic creator entry
     * but keeps its first position, because LinkedHashMap.put on an existing key keeps its
     * insertion order. Without a claim, only known players remain.
     */
    private List<PlayerEntry> playerEntries() {
        LinkedHashMap<UUID, PlayerOption> options = new LinkedHashMap<>();
        state.knownPlayers().forEach(option -> options.putIfAbsent(option.playerId(), option));
        LinkedHashMap<UUID, PlayerEntry> result = new LinkedHashMap<>();
        state.selected().ifPresent(detail -> {
            result.put(detail.createdBy(), entry(new PlayerAccess(detail.createdBy(), detail.createdByName(),
                    inheritedPermissions()), options, detail));
            detail.players().forEach(player -> result.put(player.playerId(), entry(player, options, detail)));
        });
        options.values().forEach(option -> result.putIfAbsent(option.playerId(),
                new PlayerEntry(new PlayerAccess(option.playerId(), option.playerName(), inheritedPermissions()),
                        option.online(), false)));
        return List.copyOf(result.values());
    }

    /**
     * A player counts as online only when present in the known players and flagged online, and as
     * creator when the id matches the claim's creator.
     */
    private static PlayerEntry entry(
            PlayerAccess access,
            LinkedHashMap<UUID, PlayerOption> options,
            ClaimDetail detail) {
        PlayerOption option = options.get(access.playerId());
        return new PlayerEntry(access, option != null && option.online(),
                access.playerId().equals(detail.createdBy()));
    }

    /**
     * One INHERIT per permission, in the same order as ClaimPermission.values().
     */
    private static List<AccessState> inheritedPermissions() {
        return Collections.nCopies(ClaimPermission.values().length, AccessState.INHERIT);
    }

    private static Component playerLabel(PlayerEntry entry) {
        // A filled circle marks an online player and a hollow one an offline player.
        return Component.literal((entry.online() ? "● " : "○ ") + entry.access().playerName())
                .append(Component.literal(" · "))
                .append(Component.translatable(accessSummaryKey(entry.access().permissions())));
    }

    private static Component[] playerTooltip(PlayerEntry entry) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(entry.online() ? "screen.tdclaim.access.online"
                : "screen.tdclaim.access.offline"));
        lines.add(Component.translatable(accessSummaryKey(entry.access().permissions())));
        if (entry.creator()) lines.add(Component.translatable("screen.tdclaim.access.creator"));
        lines.add(Component.translatable("screen.tdclaim.uuid", entry.access().playerId().toString()));
        return lines.toArray(Component[]::new);
    }

    /**
     * The checks run in order, so an empty list already matches the first one and counts as full.
     * A mix such as ALLOW with DENY falls through to custom.
     */
    private static String accessSummaryKey(List<AccessState> permissions) {
        if (permissions.stream().allMatch(access -> access == AccessState.ALLOW)) {
            return "screen.tdclaim.access.full";
        }
        if (permissions.stream().allMatch(access -> access == AccessState.DENY)) {
            return "screen.tdclaim.access.blocked";
        }
        if (permissions.stream().allMatch(access -> access == AccessState.INHERIT)) {
            return "screen.tdclaim.access.default";
        }
        return "screen.tdclaim.access.custom";
    }

    /**
     * Wraps text to the pixel width measured by the client font, using at most height / 11 lines.
     * A single line gets the full height, and multiple lines are stacked 11 pixels apart.
     */
    private void addLabel(UIElement parent, Component text, int x, int y, int width, int height, int color) {
        int maxLines = Math.max(1, height / LABEL_LINE_HEIGHT);
        List<String> lines = BoundedTextLayout.layout(text.getString(), width, maxLines,
                value -> Minecraft.getInstance().font.width(value));
        for (int index = 0; index < lines.size(); index++) {
            final String line = lines.get(index);
            Label label = new Label().setValue(Component.literal(line));
            int labelHeight = lines.size() == 1 ? height : LABEL_LINE_HEIGHT;
            place(label, x, y + index * LABEL_LINE_HEIGHT, width, labelHeight);
            label.style(style -> style.color(color));
            parent.addChild(label);
        }
    }

    private TextField addField(UIElement parent, String value, int x, int y, int width, int height,
            Consumer<String> responder) {
        // A null value becomes an empty field, and any characters are allowed.
        TextField field = new TextField().setAnyString().setText(value == null ? "" : value);
        field.setTextResponder(responder);
        place(field, x, y, width, height);
        parent.addChild(field);
        return field;
    }

    private Button addButton(UIElement parent, Component text, int x, int y, int width, int height, boolean active,
            Runnable action) {
        Button button = new Button().setText(text).setOnClick(event -> action.run());
        button.setActive(active);
        // Buttons are never narrower than 20 pixels, whatever width is requested.
        place(button, x, y, Math.max(20, width), height);
        parent.addChild(button);
        return button;
    }

    /**
     * Positions an element absolutely inside its parent at the given offset and size.
     */
    static void place(UIElement element, int x, int y, int width, int height) {
        element.layout(layout -> layout
                .positionType(TaffyPosition.ABSOLUTE)
                .left(x)
                .top(y)
                .width(width)
                .height(height));
    }

    /**
     * Batch actions carry -1 for permission and value, as other actions here do that are not tied
     * to a single permission.
     */
    private void sendPlayerBatch(ClaimAdminActionPayload.Action action) {
        sendMutation(action, selectedClaim(), targetPlayerName(), selectedPlayer, -1, -1);
    }

    private void sendGroupBatch(ClaimAdminActionPayload.Action action) {
        sendGroupMutation(action, -1, -1);
    }

    /**
     * Sends the live text of the search and filter fields, falling back to the snapshot's query
     * and filter when the fields are not built.
     */
    private void sendView(ClaimAdminActionPayload.Action action, UUID claimId, int page) {
        send(ClaimAdminActionPayload.view(action, claimId, page, valueOr(searchBox, state.query()),
                valueOr(dimensionBox, state.dimensionFilter())));
    }

    /**
     * Along with the change, the request carries the current page, query and filter so it
     * describes the same list view.
     */
    private void sendMutation(ClaimAdminActionPayload.Action action, UUID claimId, String text, UUID playerId,
            int permission, int value) {
        send(ClaimAdminActionPayload.mutate(action, claimId, text, playerId, permission, value, state.page(),
                valueOr(searchBox, state.query()), valueOr(dimensionBox, state.dimensionFilter())));
    }

    private void sendGroupMutation(
            ClaimAdminActionPayload.Action action,
            int permission,
            int value) {
        send(ClaimAdminActionPayload.mutateGroup(action, selectedClaim(), targetGroupName(),
                selectedGroup, permission, value, state.page(), valueOr(searchBox, state.query()),
                valueOr(dimensionBox, state.dimensionFilter())));
    }

    /**
     * Unlike sendMutation, this sends the snapshot's query and filter instead of the text
     * currently in the fields.
     */
    private void sendDimensionMutation(
            ClaimAdminActionPayload.Action action,
            ResourceLocation targetDimension,
            int value) {
        send(ClaimAdminActionPayload.dimensionMutation(action, targetDimension.toString(), value,
                state.page(), state.query(), state.dimensionFilter()));
    }

    private void sendDimensionPermission(ResourceLocation targetDimension, int permission, int value) {
        send(ClaimAdminActionPayload.dimensionPermissionMutation(targetDimension.toString(),
                permission, value, state.page(), state.query(), state.dimensionFilter()));
    }

    /**
     * Points the page at the current dimension before sending, so the reply shows the spawn that
     * was just set.
     */
    private void setCurrentDimensionSpawn() {
        selectedDimension = state.currentDimension();
        sendDimensionMutation(ClaimAdminActionPayload.Action.SET_DIMENSION_SPAWN, state.currentDimension(),
                -1);
    }

    /**
     * Invalid input shows a local error and rebuilds without sending. The rebuild recreates both
     * radius fields from the snapshot values.
     */
    private void saveDimensionRadius(ClaimAdminActionPayload.Action action, TextField field) {
        int radius = parseRadius(valueOr(field, ""));
        if (radius < 0 || selectedDimension == null) {
            localMessageKey = "screen.tdclaim.error.invalid_radius";
            rebuildContents();
            return;
        }
        sendDimensionMutation(action, selectedDimension, radius);
    }

    /**
     * Marks the screen as waiting and records the id before sending, then rebuilds so the buttons
     * turn inactive right away.
     */
    private void send(ClaimAdminActionPayload payload) {
        waiting = true;
        waitingTicks = 0;
        pendingRequest = payload.requestId();
        PacketDistributor.sendToServer(payload);
        rebuildContents();
    }

    /**
     * Hands control to a confirmation screen that holds this screen and the accepted action;
     * nothing happens when minecraft is null.
     */
    private void confirm(Component message, Runnable accepted) {
        if (minecraft != null) {
            minecraft.setScreen(new ClaimConfirmationScreen(this, message, accepted));
        }
    }

    /**
     * Turning admin mode off sends at once with value 0; turning it on needs confirmation and
     * sends 1.
     */
    private void toggleAdminMode() {
        Runnable change = () -> sendMutation(ClaimAdminActionPayload.Action.SET_ADMIN_MODE,
                selectedClaim(), "", ClaimAdminActionPayload.NONE, -1, state.adminMode() ? 0 : 1);
        if (state.adminMode()) {
            change.run();
        } else {
            confirm(Component.translatable("screen.tdclaim.confirm.admin_mode_on"), change);
        }
    }

    /**
     * Fills the confirmation text with the target name and the selected claim's name, or empty
     * strings when either is missing.
     */
    private Component playerConfirmation(String key) {
        return Component.translatable(key, targetPlayerName(),
                state.selected().map(detail -> detail.summary().name()).orElse(""));
    }

    private Component groupConfirmation(String key) {
        return Component.translatable(key, targetGroupName(),
                state.selected().map(detail -> detail.summary().name()).orElse(""));
    }

    /**
     * NONE when no claim is selected.
     */
    private UUID selectedClaim() {
        return state.selected().map(detail -> detail.summary().id()).orElse(ClaimAdminActionPayload.NONE);
    }

    private Optional<PlayerAccess> selectedPlayerAccess() {
        return playerEntries().stream().map(PlayerEntry::access)
                .filter(player -> player.playerId().equals(selectedPlayer)).findFirst();
    }

    /**
     * Looks only at the claim's own group entries, so a group offered without an entry reads as
     * INHERIT in the editor.
     */
    private Optional<GroupAccess> selectedGroupAccess() {
        return state.selected().stream().flatMap(detail -> detail.groups().stream())
                .filter(group -> group.groupId().equals(selectedGroup))
                .findFirst();
    }

    private Optional<String> selectedGroupName() {
        return groupOptions().stream()
                .filter(group -> group.groupId().equals(selectedGroup))
                .map(ClaimAdminStatePayload.GroupOption::groupName)
                .findFirst();
    }

    /**
     * Server groups are added first, keyed by id; claim groups are added only when absent. The
     * result is sorted by name ignoring case, and the stable sort keeps insertion order for equal
     * names.
     */
    private List<ClaimAdminStatePayload.GroupOption> groupOptions() {
        LinkedHashMap<UUID, ClaimAdminStatePayload.GroupOption> result = new LinkedHashMap<>();
        state.groups().forEach(group -> result.put(group.groupId(), group));
        state.selected().ifPresent(detail -> detail.groups().forEach(group ->
                result.putIfAbsent(group.groupId(), new ClaimAdminStatePayload.GroupOption(
                        group.groupId(), group.groupName()))));
        return result.values().stream()
                .sorted(Comparator.comparing(ClaimAdminStatePayload.GroupOption::groupName,
                        String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    private boolean hasPlayerTarget() {
        return !selectedPlayer.equals(ClaimAdminActionPayload.NONE);
    }

    private String targetPlayerName() {
        return selectedPlayerAccess().map(PlayerAccess::playerName).orElse("");
    }

    private boolean hasGroupTarget() {
        return !selectedGroup.equals(ClaimAdminActionPayload.NONE);
    }

    private String targetGroupName() {
        return selectedGroupName().orElse("");
    }

    /**
     * tick checks this before an automatic refresh, because the rebuild that follows a snapshot
     * recreates every field, including the one being typed in.
     */
    private boolean editingText() {
        return (searchBox != null && searchBox.isFocused()) || (dimensionBox != null && dimensionBox.isFocused())
                || (claimNameBox != null && claimNameBox.isFocused())
                || (protectionRadiusBox != null && protectionRadiusBox.isFocused())
                || (mobRadiusBox != null && mobRadiusBox.isFocused());
    }

    /**
     * Compares the selection status with this exact key; any other status keeps creating and
     * redefining inactive.
     */
    private boolean selectionReady() {
        return state.selection().statusKey().equals("tdclaim.selection.ready");
    }

    private Optional<SpawnAreaSnapshot> selectedDimensionSpawn() {
        return state.dimensionSpawns().stream()
                .filter(spawn -> spawn.dimension().equals(selectedDimension))
                .findFirst();
    }

    /**
     * Prefers the spawn in the player's current dimension, then the first listed spawn, then the
     * current dimension even if it has no spawn.
     */
    private static ResourceLocation preferredDimension(ClaimAdminStatePayload state) {
        return state.dimensionSpawns().stream()
                .filter(spawn -> spawn.dimension().equals(state.currentDimension()))
                .findFirst()
                .or(() -> state.dimensionSpawns().stream().findFirst())
                .map(SpawnAreaSnapshot::dimension)
                .orElse(state.currentDimension());
    }

    /**
     * Integer.parseInt throws on surrounding spaces, so " 5" is rejected like "abc".
     */
    private static int parseRadius(String value) {
        try {
            int radius = Integer.parseInt(value);
            // Accepts 0 through DimensionSpawn.MAX_RADIUS inclusive. Values out of range and
            // non-numbers both return -1 as the rejection marker.
            return radius >= 0 && radius <= DimensionSpawn.MAX_RADIUS ? radius : -1;
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Reads the live field text, or the fallback when the field is not in the current tree.
     */
    private static String valueOr(TextField field, String fallback) {
        return field == null ? fallback : field.getValue();
    }

    private static Component selectionLabel(Component label, boolean selected) {
        return selected ? Component.literal("> ").append(label) : label;
    }

    /**
     * The numeric encoding sent for an access state: 2 inherit, 1 allow, 0 deny.
     */
    private static int accessValue(AccessState value) {
        return switch (value) {
            case INHERIT -> 2;
            case ALLOW -> 1;
            case DENY -> 0;
        };
    }

    /**
     * Builds the translation key from the lower-cased constant name; the short and description
     * keys add suffixes to it.
     */
    private static String permissionKey(ClaimPermission permission) {
        return "permission.tdclaim." + permission.name().toLowerCase(Locale.ROOT);
    }

    private static String permissionShortKey(ClaimPermission permission) {
        return permissionKey(permission) + ".short";
    }

    private static String accessKey(AccessState state) {
        return "screen.tdclaim." + state.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void tick() {
        // The refresh counter keeps running while waiting. After a timeout, the next idle tick
        // usually finds it past 60 and refreshes at once.
        super.tick();
        refreshTicks++;
        // The pre-increment is reached only while waiting, because the && stops evaluation
        // otherwise; 200 ticks are ten seconds at the normal 20 ticks per second.
        if (waiting && ++waitingTicks >= 200) {
            waiting = false;
            pendingRequest = ClaimAdminActionPayload.NONE;
            waitingTicks = 0;
            rebuildContents();
        } else if (!waiting && !editingText() && refreshTicks >= 60) {
            refreshTicks = 0;
            sendView(ClaimAdminActionPayload.Action.REFRESH, selectedClaim(), state.page());
        }
    }

    /**
     * One row of the player selector: the access data, the online flag from the known players list
     * and whether the player created the claim.
     */
    private record PlayerEntry(PlayerAccess access, boolean online, boolean creator) {
    }

    /**
     * Name and permission list shared by the player and group previews on the overview.
     */
    private record AccessOverviewEntry(String name, List<AccessState> permissions) {
    }

    /**
     * Top-level pages; each key is the translation key for that page's tab button.
     */
    private enum Section {
        CLAIMS("screen.tdclaim.section.claims"),
        SPAWN_PROTECTION("screen.tdclaim.section.spawn_protection"),
        DIMENSION_SPAWNS("screen.tdclaim.section.dimension_spawns");

        private final String key;

        Section(String key) {
            this.key = key;
        }
    }

    /**
     * Views on the right side of the claims page; buildClaimsPage chooses the builder by this
     * value.
     */
    private enum ClaimTab {
        OVERVIEW("screen.tdclaim.tab.overview"),
        PUBLIC("screen.tdclaim.tab.public"),
        PLAYERS("screen.tdclaim.tab.players"),
        GROUPS("screen.tdclaim.tab.groups");

        private final String key;

        ClaimTab(String key) {
            this.key = key;
        }
    }
}
