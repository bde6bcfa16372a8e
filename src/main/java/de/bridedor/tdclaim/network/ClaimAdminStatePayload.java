/*
 * Carries one admin claim view as a single custom packet: a request id and status flags, paging
 * and filter text, the player's corner selection, a page of claim summaries, an optional detailed
 * claim, group and player pick lists, and spawn-protection areas. The compact constructors of the
 * record and its nested records turn null strings into defaults, copy lists into immutable lists,
 * and reject over-long text or oversized lists. Because decode builds its result through those
 * same constructors, a decoded payload is checked just like one built locally. encode writes
 * fields in a fixed order that decode reads back in exactly that order, through the shared
 * writeList and readList helpers, so the two methods must always be changed together.
 */
package de.bridedor.tdclaim.network;

import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.protection.DimensionSpawn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Admin claim list/detail response.
 */
public record ClaimAdminStatePayload(
		UUID requestId,
		boolean openScreen,
		boolean authorized,
		boolean success,
		String messageKey,
		long revision,
		boolean adminMode,
		UUID currentClaim,
		int page,
		int totalPages,
		String query,
		String dimensionFilter,
		SelectionSnapshot selection,
		List<ClaimSummary> claims,
		Optional<ClaimDetail> selected,
		boolean groupIntegrationAvailable,
		List<GroupOption> groups,
		List<PlayerOption> knownPlayers,
		ResourceLocation currentDimension,
		SpawnAreaSnapshot spawnProtection,
		List<SpawnAreaSnapshot> dimensionSpawns) implements CustomPacketPayload
{
	/**
	 * Namespaced id "tdclaim:admin_state", returned by type() to identify this payload.
	 */
	public static final Type<ClaimAdminStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tdclaim", "admin_state"));
	/**
	 * Binds the private encode and decode methods into the codec used to put this payload on the
	 * wire.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ClaimAdminStatePayload> STREAM_CODEC = StreamCodec.of(ClaimAdminStatePayload::encode, ClaimAdminStatePayload::decode);
	/**
	 * Caps the known-player list, and is reused below as the cap for dimension spawns.
	 */
	public static final int MAX_PLAYER_OPTIONS = 1_024;
	/**
	 * Each cap is enforced twice: in the constructor, and by readList before any element is
	 * decoded.
	 */
	private static final int MAX_CLAIMS = 100;
	private static final int MAX_ACCESS_ENTRIES = 4_096;
	private static final int MAX_GROUPS = 1_024;
	private static final int MAX_DIMENSION_SPAWNS = MAX_PLAYER_OPTIONS;

	/**
	 * Validates every locally built payload and every decoded one. The order matters: lists are
	 * copied first, so the size checks at the end run on the immutable copies actually stored.
	 */
	public ClaimAdminStatePayload
	{
		Objects.requireNonNull(requestId, "requestId");
		// encode writes this UUID without a presence flag, so null is replaced by the NONE id
		// rather than stored.
		currentClaim = currentClaim == null ? ClaimAdminActionPayload.NONE : currentClaim;
		// Each bound matches the maximum length passed to writeUtf and readUtf for the same field,
		// so a value accepted here can also be encoded.
		messageKey = bounded(messageKey, 128, "messageKey");
		query = bounded(query, 64, "query");
		dimensionFilter = bounded(dimensionFilter, 128, "dimensionFilter");
		Objects.requireNonNull(selection, "selection");
		// List.copyOf throws on a null list or a null element, and yields an immutable list that
		// later callers cannot change.
		claims = List.copyOf(claims);
		selected = Objects.requireNonNull(selected, "selected");
		groups = List.copyOf(groups);
		knownPlayers = List.copyOf(knownPlayers);
		Objects.requireNonNull(currentDimension, "currentDimension");
		Objects.requireNonNull(spawnProtection, "spawnProtection");
		dimensionSpawns = List.copyOf(dimensionSpawns);
		if(claims.size() > MAX_CLAIMS)
			throw new IllegalArgumentException("Too many claim summaries");
		if(groups.size() > MAX_GROUPS)
			throw new IllegalArgumentException("Too many TDEconemy groups");
		if(knownPlayers.size() > MAX_PLAYER_OPTIONS)
			throw new IllegalArgumentException("Too many player options");
		if(dimensionSpawns.size() > MAX_DIMENSION_SPAWNS)
			throw new IllegalArgumentException("Too many dimension spawns");
	}

	/**
	 * Builds a payload without spawn data: the current dimension defaults to minecraft:overworld,
	 * spawn protection is disabled, and there are no dimension spawns.
	 */
	public ClaimAdminStatePayload(
			UUID requestId,
			boolean openScreen,
			boolean authorized,
			boolean success,
			String messageKey,
			long revision,
			boolean adminMode,
			UUID currentClaim,
			int page,
			int totalPages,
			String query,
			String dimensionFilter,
			SelectionSnapshot selection,
			List<ClaimSummary> claims,
			Optional<ClaimDetail> selected,
			boolean groupIntegrationAvailable,
			List<GroupOption> groups,
			List<PlayerOption> knownPlayers)
	{
		this(requestId, openScreen, authorized, success, messageKey, revision, adminMode, currentClaim, page, totalPages,
				query, dimensionFilter, selection, claims, selected, groupIntegrationAvailable, groups, knownPlayers,
				ResourceLocation.withDefaultNamespace("overworld"), SpawnAreaSnapshot.disabled(), List.of());
	}

	/**
	 * Like the constructor above, but also sends an empty known-player list.
	 */
	public ClaimAdminStatePayload(
			UUID requestId,
			boolean openScreen,
			boolean authorized,
			boolean success,
			String messageKey,
			long revision,
			boolean adminMode,
			UUID currentClaim,
			int page,
			int totalPages,
			String query,
			String dimensionFilter,
			SelectionSnapshot selection,
			List<ClaimSummary> claims,
			Optional<ClaimDetail> selected,
			boolean groupIntegrationAvailable,
			List<GroupOption> groups)
	{
		this(requestId, openScreen, authorized, success, messageKey, revision, adminMode, currentClaim, page, totalPages,
				query, dimensionFilter, selection, claims, selected, groupIntegrationAvailable, groups, List.of(),
				ResourceLocation.withDefaultNamespace("overworld"), SpawnAreaSnapshot.disabled(), List.of());
	}

	/**
	 * Used when group integration is off: sends false, no groups, no known players, and the
	 * default spawn data.
	 */
	public ClaimAdminStatePayload(
			UUID requestId,
			boolean openScreen,
			boolean authorized,
			boolean success,
			String messageKey,
			long revision,
			boolean adminMode,
			UUID currentClaim,
			int page,
			int totalPages,
			String query,
			String dimensionFilter,
			SelectionSnapshot selection,
			List<ClaimSummary> claims,
			Optional<ClaimDetail> selected)
	{
		this(requestId, openScreen, authorized, success, messageKey, revision, adminMode, currentClaim, page, totalPages,
				query, dimensionFilter, selection, claims, selected, false, List.of(), List.of(),
				ResourceLocation.withDefaultNamespace("overworld"), SpawnAreaSnapshot.disabled(), List.of());
	}

	/**
	 * Writes fields in the exact order decode reads them; inserting, removing or reordering a line
	 * here without the same change in decode shifts every later field.
	 */
	private static void encode(RegistryFriendlyByteBuf buffer, ClaimAdminStatePayload payload)
	{
		buffer.writeUUID(payload.requestId);
		buffer.writeBoolean(payload.openScreen);
		buffer.writeBoolean(payload.authorized);
		buffer.writeBoolean(payload.success);
		buffer.writeUtf(payload.messageKey, 128);
		buffer.writeLong(payload.revision);
		buffer.writeBoolean(payload.adminMode);
		buffer.writeUUID(payload.currentClaim);
		buffer.writeVarInt(payload.page);
		buffer.writeVarInt(payload.totalPages);
		buffer.writeUtf(payload.query, 64);
		buffer.writeUtf(payload.dimensionFilter, 128);
		// Nested records write themselves in place, with no length prefix, so decode must call
		// their decode at the same point.
		payload.selection.encode(buffer);
		// writeList prefixes each list with a VarInt element count.
		writeList(buffer, payload.claims, (out, claim) -> claim.encode(out));
		// An Optional travels as a boolean presence flag, followed by the detail only when the
		// flag is true.
		buffer.writeBoolean(payload.selected.isPresent());
		payload.selected.ifPresent(claim -> claim.encode(buffer));
		buffer.writeBoolean(payload.groupIntegrationAvailable);
		writeList(buffer, payload.groups, (out, group) -> group.encode(out));
		writeList(buffer, payload.knownPlayers, (out, player) -> player.encode(out));
		buffer.writeResourceLocation(payload.currentDimension);
		payload.spawnProtection.encode(buffer);
		writeList(buffer, payload.dimensionSpawns, (out, spawn) -> spawn.encode(out));
	}

	/**
	 * Reads the fields in encode's order, then passes them through the canonical constructor,
	 * which checks string lengths, list sizes and non-null values again.
	 */
	private static ClaimAdminStatePayload decode(RegistryFriendlyByteBuf buffer)
	{
		UUID requestId = buffer.readUUID();
		boolean openScreen = buffer.readBoolean();
		boolean authorized = buffer.readBoolean();
		boolean success = buffer.readBoolean();
		String messageKey = buffer.readUtf(128);
		long revision = buffer.readLong();
		boolean adminMode = buffer.readBoolean();
		UUID currentClaim = buffer.readUUID();
		int page = buffer.readVarInt();
		int totalPages = buffer.readVarInt();
		String query = buffer.readUtf(64);
		String dimensionFilter = buffer.readUtf(128);
		SelectionSnapshot selection = SelectionSnapshot.decode(buffer);
		// Each list read is capped by the same limit the constructor enforces, so an oversized
		// count fails before its elements are read.
		List<ClaimSummary> claims = readList(buffer, MAX_CLAIMS, ClaimSummary::decode);
		// The detail is read only when the preceding flag is true, mirroring encode.
		Optional<ClaimDetail> selected = buffer.readBoolean() ? Optional.of(ClaimDetail.decode(buffer)) : Optional.empty();
		boolean groupIntegrationAvailable = buffer.readBoolean();
		List<GroupOption> groups = readList(buffer, MAX_GROUPS, GroupOption::decode);
		List<PlayerOption> knownPlayers = readList(buffer, MAX_PLAYER_OPTIONS, PlayerOption::decode);
		ResourceLocation currentDimension = buffer.readResourceLocation();
		SpawnAreaSnapshot spawnProtection = SpawnAreaSnapshot.decode(buffer);
		List<SpawnAreaSnapshot> dimensionSpawns = readList(buffer, MAX_DIMENSION_SPAWNS, SpawnAreaSnapshot::decode);
		return new ClaimAdminStatePayload(requestId, openScreen, authorized, success, messageKey, revision, adminMode, currentClaim, page,
				totalPages, query, dimensionFilter, selection, claims, selected, groupIntegrationAvailable, groups,
				knownPlayers, currentDimension, spawnProtection, dimensionSpawns);
	}

	@Override
	public Type<? extends CustomPacketPayload> type()
	{
		return TYPE;
	}

	/**
	 * One protected spawn area: a dimension, a centre block, two radii, and one AccessState
	 * override per ClaimPermission constant, in that enum's order.
	 */
	public record SpawnAreaSnapshot(ResourceLocation dimension, int centerX, int centerY, int centerZ,
			int protectionRadius, int mobFreeRadius, List<AccessState> permissionOverrides)
	{
		/**
		 * Sets every permission to INHERIT, producing exactly one entry per ClaimPermission
		 * constant so the count check passes.
		 */
		public SpawnAreaSnapshot(ResourceLocation dimension, int centerX, int centerY, int centerZ, int protectionRadius, int mobFreeRadius)
		{
			this(dimension, centerX, centerY, centerZ, protectionRadius, mobFreeRadius,
					Arrays.stream(ClaimPermission.values()).map(ignored -> AccessState.INHERIT).toList());
		}

		/**
		 * Requires a non-null dimension, both radii within 0 to DimensionSpawn.MAX_RADIUS, and
		 * exactly as many overrides as there are ClaimPermission constants.
		 */
		public SpawnAreaSnapshot
		{
			dimension = Objects.requireNonNull(dimension, "dimension");
			permissionOverrides = List.copyOf(permissionOverrides);
			// Both radii must lie within 0 to DimensionSpawn.MAX_RADIUS.
			if(protectionRadius < 0 || protectionRadius > DimensionSpawn.MAX_RADIUS || mobFreeRadius < 0 || mobFreeRadius > DimensionSpawn.MAX_RADIUS)
				throw new IllegalArgumentException("Spawn area radius is outside the supported range");
			if(permissionOverrides.size() != ClaimPermission.values().length)
				throw new IllegalArgumentException("Invalid spawn permission count");
		}

		/**
		 * Placeholder area in minecraft:overworld at the origin, with both radii 0 and every
		 * permission INHERIT.
		 */
		public static SpawnAreaSnapshot disabled()
		{
			return new SpawnAreaSnapshot(ResourceLocation.withDefaultNamespace("overworld"), 0, 0, 0, 0, 0);
		}

		/**
		 * The centre is written as fixed-width ints because coordinates can be negative; the radii
		 * use VarInts because the constructor keeps them non-negative.
		 */
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeResourceLocation(dimension);
			buffer.writeInt(centerX);
			buffer.writeInt(centerY);
			buffer.writeInt(centerZ);
			buffer.writeVarInt(protectionRadius);
			buffer.writeVarInt(mobFreeRadius);
			writeList(buffer, permissionOverrides, RegistryFriendlyByteBuf::writeEnum);
		}

		/**
		 * Java evaluates arguments left to right, so the reads happen in encode's order. The
		 * override list is capped at 64 on read, and the constructor then demands the exact
		 * permission count.
		 */
		private static SpawnAreaSnapshot decode(RegistryFriendlyByteBuf buffer)
		{
			return new SpawnAreaSnapshot(buffer.readResourceLocation(), buffer.readInt(), buffer.readInt(),
					buffer.readInt(), buffer.readVarInt(), buffer.readVarInt(),
					readList(buffer, 64, source -> source.readEnum(AccessState.class)));
		}
	}

	/**
	 * writeEnum and readEnum send the ordinal, so reordering these constants changes the meaning
	 * of data already encoded.
	 */
	public enum AccessState
	{
		ALLOW,
		DENY,
		INHERIT
	}

	/**
	 * A claim's rectangle in inclusive block coordinates, plus its display name and an int colour.
	 */
	public record ClaimSummary(UUID id, String name, ResourceLocation dimension, int minX, int minZ, int maxX, int maxZ,
			int color)
	{
		public ClaimSummary
		{
			id = Objects.requireNonNull(id, "id");
			name = bounded(name, ClaimName.MAX_LENGTH, "claim name");
			dimension = Objects.requireNonNull(dimension, "dimension");
			// Equal bounds are allowed, so a single-block claim has width and depth 1.
			if(minX > maxX || minZ > maxZ)
				throw new IllegalArgumentException("Invalid claim bounds");
		}

		/**
		 * The cast to long before subtracting prevents int overflow on extreme bounds; for
		 * example, minX -5 and maxX 10 give 10 - (-5) + 1 = 16.
		 */
		public long width()
		{
			return (long) maxX - minX + 1L;
		}

		public long depth()
		{
			return (long) maxZ - minZ + 1L;
		}

		/**
		 * floorDiv by 16 turns block coordinates into chunk coordinates, rounding negatives down.
		 * For example, minX -1 and maxX 16 cover chunks -1 to 1, giving 3 columns; with minZ 0 and
		 * maxZ 15 giving 1 row, the result is 3.
		 */
		public long chunkCount()
		{
			long x = (long) Math.floorDiv(maxX, 16) - Math.floorDiv(minX, 16) + 1L;
			long z = (long) Math.floorDiv(maxZ, 16) - Math.floorDiv(minZ, 16) + 1L;
			return x * z;
		}

		/**
		 * Writes the bounds in constructor order (minX, minZ, maxX, maxZ), which lets decode pass
		 * its reads straight into the constructor.
		 */
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeUUID(id);
			buffer.writeUtf(name, ClaimName.MAX_LENGTH);
			buffer.writeResourceLocation(dimension);
			buffer.writeInt(minX);
			buffer.writeInt(minZ);
			buffer.writeInt(maxX);
			buffer.writeInt(maxZ);
			buffer.writeInt(color);
		}

		private static ClaimSummary decode(RegistryFriendlyByteBuf buffer)
		{
			return new ClaimSummary(buffer.readUUID(), buffer.readUtf(ClaimName.MAX_LENGTH), buffer.readResourceLocation(), buffer.readInt(),
					buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt());
		}
	}

	/**
	 * Full view of one claim: its summary, creator, one public flag per ClaimPermission, and
	 * per-player and per-group overrides.
	 */
	public record ClaimDetail(ClaimSummary summary, UUID createdBy, String createdByName, List<Boolean> publicPermissions,
			List<PlayerAccess> players, List<GroupAccess> groups)
	{
		/**
		 * Builds a detail with no group overrides.
		 */
		public ClaimDetail(ClaimSummary summary, UUID createdBy, String createdByName, List<Boolean> publicPermissions,
				List<PlayerAccess> players)
		{
			this(summary, createdBy, createdByName, publicPermissions, players, List.of());
		}

		public ClaimDetail
		{
			summary = Objects.requireNonNull(summary, "summary");
			createdBy = Objects.requireNonNull(createdBy, "createdBy");
			// A missing creator name falls back to the creator's 36-character UUID string, which
			// fits the 64-character bound.
			createdByName = bounded(Objects.requireNonNullElse(createdByName, createdBy.toString()), 64, "creator name");
			publicPermissions = List.copyOf(publicPermissions);
			players = List.copyOf(players);
			groups = List.copyOf(groups);
			// Permission lists are indexed by ClaimPermission order, so their length must match
			// that enum exactly.
			if(publicPermissions.size() != ClaimPermission.values().length)
				throw new IllegalArgumentException("Invalid public permission count");
			if(players.size() > MAX_ACCESS_ENTRIES)
				throw new IllegalArgumentException("Too many player overrides");
			if(groups.size() > MAX_ACCESS_ENTRIES)
				throw new IllegalArgumentException("Too many group overrides");
		}

		private void encode(RegistryFriendlyByteBuf buffer)
		{
			summary.encode(buffer);
			buffer.writeUUID(createdBy);
			buffer.writeUtf(createdByName, 64);
			// Elements are unboxed on write; List.copyOf in the constructor already rejected null
			// entries.
			writeList(buffer, publicPermissions, (out, value) -> out.writeBoolean(value));
			writeList(buffer, players, (out, player) -> player.encode(out));
			writeList(buffer, groups, (out, group) -> group.encode(out));
		}

		/**
		 * The public flag list is capped at 64 on read, and the constructor then requires the
		 * exact permission count; both override lists share MAX_ACCESS_ENTRIES.
		 */
		private static ClaimDetail decode(RegistryFriendlyByteBuf buffer)
		{
			return new ClaimDetail(ClaimSummary.decode(buffer), buffer.readUUID(), buffer.readUtf(64),
					readList(buffer, 64, FriendlyByteBuf::readBoolean),
					readList(buffer, MAX_ACCESS_ENTRIES, PlayerAccess::decode),
					readList(buffer, MAX_ACCESS_ENTRIES, GroupAccess::decode));
		}
	}

	/**
	 * One player's override per ClaimPermission; a null name falls back to the player's UUID
	 * string.
	 */
	public record PlayerAccess(UUID playerId, String playerName, List<AccessState> permissions)
	{
		public PlayerAccess
		{
			playerId = Objects.requireNonNull(playerId, "playerId");
			playerName = bounded(Objects.requireNonNullElse(playerName, playerId.toString()), 64, "player name");
			permissions = List.copyOf(permissions);
			if(permissions.size() != ClaimPermission.values().length)
				throw new IllegalArgumentException("Invalid player permission count");
		}

		/**
		 * Writes the id, the name (at most 64 characters), then the permission states as ordinals.
		 */
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeUUID(playerId);
			buffer.writeUtf(playerName, 64);
			writeList(buffer, permissions, (out, state) -> out.writeEnum(state));
		}

		private static PlayerAccess decode(RegistryFriendlyByteBuf buffer)
		{
			return new PlayerAccess(buffer.readUUID(), buffer.readUtf(64),
					readList(buffer, 64, source -> source.readEnum(AccessState.class)));
		}
	}

	/**
	 * One group's override per ClaimPermission; a null name falls back to the group's UUID string.
	 */
	public record GroupAccess(UUID groupId, String groupName, List<AccessState> permissions)
	{
		public GroupAccess
		{
			groupId = Objects.requireNonNull(groupId, "groupId");
			groupName = bounded(Objects.requireNonNullElse(groupName, groupId.toString()), 64, "group name");
			permissions = List.copyOf(permissions);
			if(permissions.size() != ClaimPermission.values().length)
				throw new IllegalArgumentException("Invalid group permission count");
		}

		/**
		 * Uses the same layout as PlayerAccess.encode, so both decoders share one read pattern.
		 */
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeUUID(groupId);
			buffer.writeUtf(groupName, 64);
			writeList(buffer, permissions, (out, state) -> out.writeEnum(state));
		}

		private static GroupAccess decode(RegistryFriendlyByteBuf buffer)
		{
			return new GroupAccess(buffer.readUUID(), buffer.readUtf(64),
					readList(buffer, 64, source -> source.readEnum(AccessState.class)));
		}
	}

	/**
	 * Selectable group entry; unlike the access records, a null name becomes an empty string
	 * rather than the id.
	 */
	public record GroupOption(UUID groupId, String groupName)
	{
		public GroupOption
		{
			groupId = Objects.requireNonNull(groupId, "groupId");
			groupName = bounded(groupName, 64, "group name");
		}

		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeUUID(groupId);
			buffer.writeUtf(groupName, 64);
		}

		private static GroupOption decode(RegistryFriendlyByteBuf buffer)
		{
			return new GroupOption(buffer.readUUID(), buffer.readUtf(64));
		}
	}

	/**
	 * Selectable player entry with an online flag; a null name falls back to the UUID string.
	 */
	public record PlayerOption(UUID playerId, String playerName, boolean online)
	{
		public PlayerOption
		{
			playerId = Objects.requireNonNull(playerId, "playerId");
			playerName = bounded(Objects.requireNonNullElse(playerName, playerId.toString()), 64, "player name");
		}

		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeUUID(playerId);
			buffer.writeUtf(playerName, 64);
			buffer.writeBoolean(online);
		}

		private static PlayerOption decode(RegistryFriendlyByteBuf buffer)
		{
			return new PlayerOption(buffer.readUUID(), buffer.readUtf(64), buffer.readBoolean());
		}
	}

	/**
	 * The player's current corner selection; chunkCount and statusKey are carried as given and are
	 * not checked against the corners.
	 */
	public record SelectionSnapshot(Optional<Corner> first, Optional<Corner> second, long chunkCount, String statusKey)
	{
		public SelectionSnapshot
		{
			first = Objects.requireNonNull(first, "first");
			second = Objects.requireNonNull(second, "second");
			statusKey = bounded(statusKey, 128, "selection status");
		}

		/**
		 * No corners, zero chunks, and the "tdclaim.selection.empty" status key.
		 */
		public static SelectionSnapshot empty()
		{
			return new SelectionSnapshot(Optional.empty(), Optional.empty(), 0, "tdclaim.selection.empty");
		}

		/**
		 * Each corner is preceded by its own presence flag, so either corner may be missing on its
		 * own.
		 */
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeBoolean(first.isPresent());
			first.ifPresent(corner -> corner.encode(buffer));
			buffer.writeBoolean(second.isPresent());
			second.ifPresent(corner -> corner.encode(buffer));
			buffer.writeLong(chunkCount);
			buffer.writeUtf(statusKey, 128);
		}

		/**
		 * The corners are read in separate statements to fix their order; the remaining
		 * constructor arguments are read left to right, long before string.
		 */
		private static SelectionSnapshot decode(RegistryFriendlyByteBuf buffer)
		{
			Optional<Corner> first = buffer.readBoolean() ? Optional.of(Corner.decode(buffer)) : Optional.empty();
			Optional<Corner> second = buffer.readBoolean() ? Optional.of(Corner.decode(buffer)) : Optional.empty();
			return new SelectionSnapshot(first, second, buffer.readLong(), buffer.readUtf(128));
		}
	}

	/**
	 * A selected block position; it has no compact constructor, so its fields are not checked.
	 */
	public record Corner(ResourceLocation dimension, int x, int y, int z)
	{
		private void encode(RegistryFriendlyByteBuf buffer)
		{
			buffer.writeResourceLocation(dimension);
			buffer.writeInt(x);
			buffer.writeInt(y);
			buffer.writeInt(z);
		}

		private static Corner decode(RegistryFriendlyByteBuf buffer)
		{
			return new Corner(buffer.readResourceLocation(), buffer.readInt(), buffer.readInt(), buffer.readInt());
		}
	}

	/**
	 * Takes the buffer first so that unbound method references such as
	 * RegistryFriendlyByteBuf::writeEnum fit directly.
	 */
	@FunctionalInterface
	private interface Encoder<T>
	{
		void encode(RegistryFriendlyByteBuf buffer, T value);
	}

	/**
	 * FriendlyByteBuf::readBoolean fits here because RegistryFriendlyByteBuf is a subtype of
	 * FriendlyByteBuf.
	 */
	@FunctionalInterface
	private interface Decoder<T>
	{
		T decode(RegistryFriendlyByteBuf buffer);
	}

	/**
	 * Writes a VarInt count, then each element in list order; an empty list writes only the count
	 * 0.
	 */
	private static <T> void writeList(RegistryFriendlyByteBuf buffer, List<T> values, Encoder<T> encoder)
	{
		buffer.writeVarInt(values.size());
		values.forEach(value -> encoder.encode(buffer, value));
	}

	/**
	 * The count is checked before allocation, so a corrupt count cannot size a huge ArrayList; for
	 * example, 101 against a maximum of 100 throws before any element is read.
	 */
	private static <T> List<T> readList(RegistryFriendlyByteBuf buffer, int maximum, Decoder<T> decoder)
	{
		int size = buffer.readVarInt();
		if(size < 0 || size > maximum)
			throw new IllegalArgumentException("Network list size " + size + " exceeds " + maximum);
		ArrayList<T> values = new ArrayList<>(size);
		for(int index = 0; index < size; index++)
			values.add(decoder.decode(buffer));
		// Returns an immutable copy, matching what the constructors would produce from
		// List.copyOf.
		return List.copyOf(values);
	}

	/**
	 * Turns null into an empty string and limits length in UTF-16 chars; a 65-character name
	 * against a maximum of 64 throws.
	 */
	private static String bounded(String value, int maximum, String field)
	{
		String result = Objects.requireNonNullElse(value, "");
		if(result.length() > maximum)
			throw new IllegalArgumentException(field + " exceeds " + maximum + " characters");
		return result;
	}
}
