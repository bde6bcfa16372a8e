/*
 * Builds the data the claim admin screen shows from the claim repository: a filtered, sorted and
 * paged list of claim summaries, the detail of one claim, and the status of the player's current
 * area selection. Summaries take their colour from ClaimOutlineSampler.stableColor with the
 * configured palette and pack it into one int. The detail view turns player and group UUIDs into
 * readable names, using the server profile cache and the active TDEconemyGroups list. When no name
 * is found, the UUID string is used instead, so sorting by name always has a value to compare.
 */
package de.bridedor.tdclaim.view;

import com.mojang.authlib.GameProfile;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.ClaimRepository;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.compat.TDEconemyGroups;
import de.bridedor.tdclaim.config.ResolvedConfig;
import de.bridedor.tdclaim.config.RgbColor;
import de.bridedor.tdclaim.index.ClaimChunkIndex;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.selection.ClaimSelection;
import de.bridedor.tdclaim.visual.ClaimOutlineSampler;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class ClaimViewService {
	public static final int DEFAULT_PAGE_SIZE = 12;

	private final ClaimRepository repository;
	private final ResolvedConfig config;
	private final ClaimOutlineSampler colors = new ClaimOutlineSampler();

	public ClaimViewService(ClaimRepository repository, ResolvedConfig config) {
		this.repository = repository;
		this.config = config;
	}

	/**
	 * Clamps the requested page into range instead of rejecting it. With 25 matches and a page
	 * size of 12, totalPages is (25 + 11) / 12 = 3, so a request for page 7 gives page 2 with
	 * items 24 to 25, and a negative request gives page 0. With no matches there is still one
	 * empty page.
	 */
	public Page page(String query, String dimension, int requestedPage) {
		// The query is lowercased with Locale.ROOT and matched against the lowercased display
		// name, so the match ignores case; the normalized form is echoed back in Page.
		String normalizedQuery = query == null ? "" : query.strip().toLowerCase(Locale.ROOT);
		// The dimension is only stripped, not lowercased, and must equal the dimension
		// identifier's full string exactly.
		String normalizedDimension = dimension == null ? "" : dimension.strip();
		List<ClaimRecord> filtered = repository.all().stream()
				.filter(claim -> normalizedQuery.isEmpty()
						|| claim.name().display().toLowerCase(Locale.ROOT).contains(normalizedQuery))
				.filter(claim -> normalizedDimension.isEmpty()
						|| claim.bounds().dimension().toString().equals(normalizedDimension))
				.sorted(Comparator.comparing((ClaimRecord claim) -> claim.name().normalized())
						.thenComparing(claim -> claim.id().toString()))
				.toList();
		int pageSize = config.listPageSize();
		int totalPages = Math.max(1, (filtered.size() + pageSize - 1) / pageSize);
		int page = Math.min(Math.max(0, requestedPage), totalPages - 1);
		int from = Math.min(page * pageSize, filtered.size());
		int to = Math.min(from + pageSize, filtered.size());
		return new Page(page, totalPages, normalizedQuery, normalizedDimension,
				filtered.subList(from, to).stream().map(this::summary).toList());
	}

	/**
	 * Returns empty for an unknown id. Public permissions are listed in ClaimPermission
	 * declaration order, and override rows are sorted case-insensitively by the resolved player or
	 * group name.
	 */
	public Optional<ClaimAdminStatePayload.ClaimDetail> detail(MinecraftServer server, UUID claimId) {
		return repository.byId(claimId).map(claim -> new ClaimAdminStatePayload.ClaimDetail(
				summary(claim),
				claim.createdBy(),
				profileName(server, claim.createdBy()),
				Arrays.stream(ClaimPermission.values()).map(permission -> claim.publicPermissions().get(permission)).toList(),
				claim.playerOverrides().entrySet().stream()
						.sorted(Comparator.comparing(
								entry -> profileName(server, entry.getKey()), String.CASE_INSENSITIVE_ORDER))
						.map(entry -> playerAccess(server, entry.getKey(), entry.getValue()))
						.toList(),
				claim.groupOverrides().entrySet().stream()
						.sorted(Comparator.comparing(entry -> groupName(entry.getKey()), String.CASE_INSENSITIVE_ORDER))
						.map(entry -> groupAccess(entry.getKey(), entry.getValue()))
						.toList()));
	}

	public ClaimAdminStatePayload.ClaimSummary summary(ClaimRecord claim) {
		RgbColor color = colors.stableColor(claim.id(), config.claimPalette());
		// Packs the channels as 0xRRGGBB; for example red 255, green 128, blue 0 gives 0xFF8000,
		// which is 16744448.
		int packedColor = (color.red() << 16) | (color.green() << 8) | color.blue();
		ClaimBounds bounds = claim.bounds();
		return new ClaimAdminStatePayload.ClaimSummary(claim.id(), claim.name().display(), bounds.dimension(),
				bounds.minX(), bounds.minZ(), bounds.maxX(), bounds.maxZ(), packedColor);
	}

	/**
	 * An absent selection gives the empty snapshot, and a selection with only one corner reports a
	 * chunk count of 0. A complete selection checks the chunk cap first, so an oversized area
	 * reports too_large even if it also overlaps another claim. The claim named by selectedClaimId
	 * is left out of the overlap test, so a claim being resized does not collide with itself.
	 */
	public ClaimAdminStatePayload.SelectionSnapshot selection(Optional<ClaimSelection> current, UUID selectedClaimId) {
		if (current.isEmpty()) {
			return ClaimAdminStatePayload.SelectionSnapshot.empty();
		}
		ClaimSelection selection = current.orElseThrow();
		// Both corners are mapped before the completeness check, so a partial snapshot still
		// carries whichever corner has been placed.
		Optional<ClaimAdminStatePayload.Corner> first = selection.first().map(ClaimViewService::corner);
		Optional<ClaimAdminStatePayload.Corner> second = selection.second().map(ClaimViewService::corner);
		if (!selection.isComplete()) {
			return new ClaimAdminStatePayload.SelectionSnapshot(first, second, 0L, "tdclaim.selection.one_corner");
		}
		ClaimBounds bounds = selection.bounds();
		long chunks = bounds.coveredChunkCount();
		String status;
		if (chunks > ClaimChunkIndex.MAX_CHUNKS_PER_CLAIM) {
			status = "tdclaim.selection.too_large";
		} else if (repository.all().stream().filter(claim -> !claim.id().equals(selectedClaimId))
				.anyMatch(claim -> claim.bounds().intersects(bounds))) {
			status = "tdclaim.selection.overlap";
		} else {
			status = "tdclaim.selection.ready";
		}
		return new ClaimAdminStatePayload.SelectionSnapshot(first, second, chunks, status);
	}

	private static ClaimAdminStatePayload.Corner corner(ClaimSelection.Corner corner) {
		return new ClaimAdminStatePayload.Corner(corner.dimension(), corner.pos().getX(), corner.pos().getY(),
				corner.pos().getZ());
	}

	private static ClaimAdminStatePayload.PlayerAccess playerAccess(
			MinecraftServer server, UUID playerId, Map<ClaimPermission, PermissionOverride> permissions) {
		return new ClaimAdminStatePayload.PlayerAccess(playerId, profileName(server, playerId),
				Arrays.stream(ClaimPermission.values()).map(permission -> switch (permissions.get(permission)) {
					case null -> ClaimAdminStatePayload.AccessState.INHERIT;
					case ALLOW -> ClaimAdminStatePayload.AccessState.ALLOW;
					case DENY -> ClaimAdminStatePayload.AccessState.DENY;
				}).toList());
	}

	private static ClaimAdminStatePayload.GroupAccess groupAccess(
			UUID groupId, Map<ClaimPermission, PermissionOverride> permissions) {
		return new ClaimAdminStatePayload.GroupAccess(groupId, groupName(groupId),
				Arrays.stream(ClaimPermission.values()).map(permission -> switch (permissions.get(permission)) {
					case null -> ClaimAdminStatePayload.AccessState.INHERIT;
					case ALLOW -> ClaimAdminStatePayload.AccessState.ALLOW;
					case DENY -> ClaimAdminStatePayload.AccessState.DENY;
				}).toList());
	}

	/**
	 * Scans the active groups in a line and takes the first one whose id matches.
	 */
	private static String groupName(UUID groupId) {
		return TDEconemyGroups.activeGroups().stream()
				.filter(group -> group.id().equals(groupId))
				.map(TDEconemyGroups.Group::name)
				.findFirst()
				.orElse(groupId.toString());
	}

	private static String profileName(MinecraftServer server, UUID playerId) {
		// Players missing from the profile cache show as their UUID string.
		return server.getProfileCache().get(playerId)
				.map(GameProfile::getName)
				.orElse(playerId.toString());
	}

	/**
	 * page is the zero-based page after clamping, and query and dimension are the normalized
	 * filter values.
	 */
	public record Page(
			int page,
			int totalPages,
			String query,
			String dimension,
			List<ClaimAdminStatePayload.ClaimSummary> claims) {
	}
}
