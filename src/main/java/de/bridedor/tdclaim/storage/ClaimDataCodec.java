/*
 * Converts claim records and per-dimension spawn settings to and from an NBT compound with the
 * keys schema, claims and dimension_spawns. Domain objects map to private persisted records, each
 * with its own field codec. CLAIMS wraps the claim list so that decoding builds and validates
 * ClaimRecords, and encoding validates before flattening. decode accepts schema numbers 1 to 5 and
 * sends schema 1 through a path that fills in missing public permissions with defaults. Failures
 * detected here are thrown as an IllegalStateException built by corrupt, which names the stored
 * data.
 */
package de.bridedor.tdclaim.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.index.ClaimChunkIndex;
import de.bridedor.tdclaim.protection.DimensionSpawn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class ClaimDataCodec {
    /**
     * encode writes this number. decode accepts it and the four older numbers below, so adding a
     * schema means extending the check in decode.
     */
    public static final int CURRENT_SCHEMA = 5;
    private static final int SCHEMA_WITH_DIMENSION_SPAWNS = 4;
    private static final int SCHEMA_WITH_GROUPS = 3;
    private static final int SCHEMA_WITH_OVERRIDES = 2;
    private static final int LEGACY_SCHEMA = 1;

    /**
     * Enum values are stored as lower-case names through enumCodec, not as ordinals, so reordering
     * constants keeps stored data readable.
     */
    private static final Codec<ClaimPermission> PERMISSION_CODEC = enumCodec(ClaimPermission.class);
    private static final Codec<PermissionOverride> OVERRIDE_CODEC = enumCodec(PermissionOverride.class);

    private record PublicEntry(ClaimPermission permission, boolean allowed) {
        private static final Codec<PublicEntry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        PERMISSION_CODEC.fieldOf("permission").forGetter(PublicEntry::permission),
                        Codec.BOOL.fieldOf("allowed").forGetter(PublicEntry::allowed))
                .apply(instance, PublicEntry::new));
    }

    private record OverrideEntry(ClaimPermission permission, PermissionOverride value) {
        private static final Codec<OverrideEntry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        PERMISSION_CODEC.fieldOf("permission").forGetter(OverrideEntry::permission),
                        OVERRIDE_CODEC.fieldOf("value").forGetter(OverrideEntry::value))
                .apply(instance, OverrideEntry::new));
    }

    private record PlayerEntry(UUID playerId, List<OverrideEntry> overrides) {
        private static final Codec<PlayerEntry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        UUIDUtil.CODEC.fieldOf("player_id").forGetter(PlayerEntry::playerId),
                        OverrideEntry.CODEC.listOf().fieldOf("overrides").forGetter(PlayerEntry::overrides))
                .apply(instance, PlayerEntry::new));
    }

    private record GroupEntry(UUID groupId, List<OverrideEntry> overrides) {
        private static final Codec<GroupEntry> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        UUIDUtil.CODEC.fieldOf("group_id").forGetter(GroupEntry::groupId),
                        OverrideEntry.CODEC.listOf().fieldOf("overrides").forGetter(GroupEntry::overrides))
                .apply(instance, GroupEntry::new));
    }

    /**
     * Flat stored form of a claim: the bounds are split into four ints on the x and z axes, the
     * name is kept in display form, and the maps become lists. The two override lists are optional
     * with an empty default, so claim tags without them still parse and yield claims with no
     * overrides.
     */
    private record PersistedClaim(
            UUID id,
            String name,
            ResourceLocation dimension,
            int minX,
            int minZ,
            int maxX,
            int maxZ,
            UUID createdBy,
            List<PublicEntry> publicPermissions,
            List<PlayerEntry> playerOverrides,
            List<GroupEntry> groupOverrides) {

        private static final Codec<PersistedClaim> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        UUIDUtil.CODEC.fieldOf("id").forGetter(PersistedClaim::id),
                        Codec.STRING.fieldOf("name").forGetter(PersistedClaim::name),
                        ResourceLocation.CODEC.fieldOf("dimension").forGetter(PersistedClaim::dimension),
                        Codec.INT.fieldOf("min_x").forGetter(PersistedClaim::minX),
                        Codec.INT.fieldOf("min_z").forGetter(PersistedClaim::minZ),
                        Codec.INT.fieldOf("max_x").forGetter(PersistedClaim::maxX),
                        Codec.INT.fieldOf("max_z").forGetter(PersistedClaim::maxZ),
                        UUIDUtil.CODEC.fieldOf("created_by").forGetter(PersistedClaim::createdBy),
                        PublicEntry.CODEC.listOf().fieldOf("public_permissions").forGetter(PersistedClaim::publicPermissions),
                        PlayerEntry.CODEC.listOf()
                                .optionalFieldOf("player_overrides", List.of())
                                .forGetter(PersistedClaim::playerOverrides),
                        GroupEntry.CODEC.listOf()
                                .optionalFieldOf("group_overrides", List.of())
                                .forGetter(PersistedClaim::groupOverrides))
                .apply(instance, PersistedClaim::new));
    }

    /**
     * flatXmap lets both directions fail. Parsing runs decodeClaims, so a duplicate or an overlap
     * fails the parse. Encoding runs encodeClaims, which validates again before converting.
     */
    public static final Codec<List<ClaimRecord>> CLAIMS = PersistedClaim.CODEC.listOf()
            .flatXmap(ClaimDataCodec::decodeClaims, ClaimDataCodec::encodeClaims);

    private ClaimDataCodec() {
    }

    /**
     * Shorthand that writes an empty dimension_spawns list.
     */
    public static CompoundTag encode(Collection<ClaimRecord> claims, HolderLookup.Provider registries) {
        return encode(claims, List.of(), registries);
    }

    public static CompoundTag encode(
            Collection<ClaimRecord> claims,
            Collection<DimensionSpawn> dimensionSpawns,
            HolderLookup.Provider registries) {
        // Validating first means duplicate or overlapping claims fail with the validation message
        // wrapped by corrupt before any NBT is built. CLAIMS then checks the same list again in
        // encodeClaims.
        List<ClaimRecord> validated = validateOrThrow(claims);
        // Duplicate spawn dimensions also throw here, before encoding starts.
        List<PersistedDimensionSpawn> persistedSpawns = encodeDimensionSpawns(dimensionSpawns);
        Tag encodedClaims;
        Tag encodedSpawns;
        // getOrThrow raises on an error DataResult. The catch rewraps that failure with an encode
        // prefix.
        try {
            encodedClaims = CLAIMS.encodeStart(NbtOps.INSTANCE, validated).getOrThrow();
            encodedSpawns = DIMENSION_SPAWNS.encodeStart(NbtOps.INSTANCE, persistedSpawns).getOrThrow();
        } catch (RuntimeException exception) {
            throw corrupt("encode: " + exception.getMessage(), exception);
        }

        CompoundTag result = new CompoundTag();
        // The schema number is stored beside the data so that decode can choose its parse path.
        result.putInt("schema", CURRENT_SCHEMA);
        result.put("claims", encodedClaims);
        result.put("dimension_spawns", encodedSpawns);
        return result;
    }

    /**
     * Stored form of a DimensionSpawn: the center is split into three ints and the overrides
     * become a list. permission_overrides is optional, so an entry without it decodes with no
     * overrides.
     */
    private record PersistedDimensionSpawn(
            ResourceLocation dimension,
            int centerX, int centerY, int centerZ,
            int protectionRadius,
            int mobFreeRadius,
            List<OverrideEntry> permissionOverrides) {

        private static final Codec<PersistedDimensionSpawn> CODEC = RecordCodecBuilder.create(instance -> instance
                .group(
                        ResourceLocation.CODEC.fieldOf("dimension").forGetter(PersistedDimensionSpawn::dimension),
                        Codec.INT.fieldOf("center_x").forGetter(PersistedDimensionSpawn::centerX),
                        Codec.INT.fieldOf("center_y").forGetter(PersistedDimensionSpawn::centerY),
                        Codec.INT.fieldOf("center_z").forGetter(PersistedDimensionSpawn::centerZ),
                        Codec.INT.fieldOf("protection_radius").forGetter(PersistedDimensionSpawn::protectionRadius),
                        Codec.INT.fieldOf("mob_free_radius").forGetter(PersistedDimensionSpawn::mobFreeRadius),
                        OverrideEntry.CODEC.listOf()
                                .optionalFieldOf("permission_overrides", List.of())
                                .forGetter(PersistedDimensionSpawn::permissionOverrides))
                .apply(instance, PersistedDimensionSpawn::new));
    }

    private static final Codec<List<PersistedDimensionSpawn>> DIMENSION_SPAWNS =
            PersistedDimensionSpawn.CODEC.listOf();

    /**
     * Maps each spawn to its stored form in input order and allows at most one spawn per
     * dimension. Override entries are sorted by permission in enum declaration order, so the same
     * map always encodes to the same list.
     */
    private static List<PersistedDimensionSpawn> encodeDimensionSpawns(Collection<DimensionSpawn> spawns) {
        Set<ResourceLocation> seen = new HashSet<>();
        List<PersistedDimensionSpawn> out = new ArrayList<>();
        for (DimensionSpawn spawn : spawns) {
            if (!seen.add(spawn.dimension())) {
                throw corrupt("duplicate dimension spawn " + spawn.dimension(), null);
            }
            BlockPos center = spawn.center();
            out.add(new PersistedDimensionSpawn(
                    spawn.dimension(),
                    center.getX(), center.getY(), center.getZ(),
                    spawn.protectionRadius(),
                    spawn.mobFreeRadius(),
                    spawn.permissionOverrides().entrySet().stream()
                            .sorted(Map.Entry.comparingByKey())
                            .map(entry -> new OverrideEntry(entry.getKey(), entry.getValue()))
                            .toList()));
        }
        return out;
    }

    /**
     * Reads the dimension_spawns list without looking at the schema number. A tag without that key
     * yields an empty list rather than an error.
     */
    public static List<DimensionSpawn> decodeDimensionSpawns(CompoundTag tag) {
        Tag encoded = tag.get("dimension_spawns");
        if (encoded == null) {
            return List.of();
        }
        List<PersistedDimensionSpawn> persisted;
        try {
            persisted = DIMENSION_SPAWNS.parse(NbtOps.INSTANCE, encoded).getOrThrow();
        } catch (RuntimeException exception) {
            throw corrupt("dimension_spawns: " + exception.getMessage(), exception);
        }
        Set<ResourceLocation> seen = new HashSet<>();
        List<DimensionSpawn> result = new ArrayList<>();
        for (PersistedDimensionSpawn spawn : persisted) {
            // A repeated dimension is rejected rather than letting a later entry replace an
            // earlier one.
            if (!seen.add(spawn.dimension())) {
                throw corrupt("duplicate dimension spawn " + spawn.dimension(), null);
            }
            // Duplicate permissions and any IllegalArgumentException from building the
            // DimensionSpawn are both reported through corrupt with the dimension_spawns prefix.
            try {
                EnumMap<ClaimPermission, PermissionOverride> permissionOverrides =
                        new EnumMap<>(ClaimPermission.class);
                for (OverrideEntry entry : spawn.permissionOverrides()) {
                    // put returns the previous value, so a non-null result means the permission
                    // appeared twice. For example, in the entries [a, b, a] the third put returns
                    // a's first value and triggers the error.
                    if (permissionOverrides.put(entry.permission(), entry.value()) != null) {
                        throw new IllegalArgumentException("duplicate permission " + entry.permission());
                    }
                }
                result.add(new DimensionSpawn(
                        spawn.dimension(),
                        new BlockPos(spawn.centerX(), spawn.centerY(), spawn.centerZ()),
                        spawn.protectionRadius(),
                        spawn.mobFreeRadius(),
                        permissionOverrides));
            } catch (IllegalArgumentException exception) {
                throw corrupt("dimension_spawns: " + exception.getMessage(), exception);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Checks the schema number, then parses the claims list. Any number outside 1 to 5 fails with
     * a message that names only the current schema as expected.
     */
    public static List<ClaimRecord> decode(CompoundTag tag, HolderLookup.Provider registries) {
        int schema = tag.getInt("schema");
        if (schema != CURRENT_SCHEMA && schema != SCHEMA_WITH_DIMENSION_SPAWNS
                && schema != SCHEMA_WITH_GROUPS && schema != SCHEMA_WITH_OVERRIDES
                && schema != LEGACY_SCHEMA) {
            throw corrupt("schema: expected " + CURRENT_SCHEMA + " but found " + schema, null);
        }
        Tag claimsTag = tag.get("claims");
        if (claimsTag == null) {
            throw corrupt("claims: missing value", null);
        }
        try {
            // Schema 1 bypasses CLAIMS: it parses the raw records, converts them with missing
            // public permissions filled from each permission's publicDefault, and only then
            // validates. Later schemas go through CLAIMS, whose decode validates but adds no
            // defaults, so a permission absent from their public list stays absent from the
            // record.
            if (schema == LEGACY_SCHEMA) {
                List<PersistedClaim> persisted = PersistedClaim.CODEC.listOf()
                        .parse(NbtOps.INSTANCE, claimsTag)
                        .getOrThrow();
                return validateOrThrow(persisted.stream().map(claim -> toDomain(claim, true)).toList());
            }
            return CLAIMS.parse(NbtOps.INSTANCE, claimsTag).getOrThrow();
        } catch (RuntimeException exception) {
            throw corrupt("claims: " + exception.getMessage(), exception);
        }
    }

    /**
     * Copies the input into a list, runs validate, and turns an error result into a corrupt
     * exception. On success it returns an unmodifiable list in the input's iteration order.
     */
    public static List<ClaimRecord> validateOrThrow(Collection<ClaimRecord> claims) {
        DataResult<List<ClaimRecord>> result = validate(List.copyOf(claims));
        try {
            return result.getOrThrow();
        } catch (RuntimeException exception) {
            throw corrupt(exception.getMessage(), exception);
        }
    }

    private static DataResult<List<ClaimRecord>> decodeClaims(List<PersistedClaim> claims) {
        try {
            return validate(claims.stream().map(ClaimDataCodec::toDomain).toList());
        } catch (RuntimeException exception) {
            return DataResult.error(exception::getMessage);
        }
    }

    /**
     * Validates before converting, so an invalid list never reaches the stored form. map passes an
     * error result through unchanged.
     */
    private static DataResult<List<PersistedClaim>> encodeClaims(List<ClaimRecord> claims) {
        return validate(claims).map(valid -> valid.stream().map(ClaimDataCodec::fromDomain).toList());
    }

    /**
     * Checks each claim in order: its size through ClaimChunkIndex, then a new id, then a new
     * normalized name, then no bounds intersection with any earlier claim. The first failure is
     * returned and later claims are not checked. The overlap scan compares claim i with claims 0
     * to i-1, so three claims take 0+1+2 = 3 comparisons and each pair is checked once.
     */
    private static DataResult<List<ClaimRecord>> validate(List<ClaimRecord> claims) {
        Set<UUID> ids = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < claims.size(); i++) {
            ClaimRecord claim = claims.get(i);
            try {
                ClaimChunkIndex.validateSize(claim);
            } catch (IllegalArgumentException exception) {
                return DataResult.error(exception::getMessage);
            }
            if (!ids.add(claim.id())) {
                return DataResult.error(() -> "duplicate claim id " + claim.id());
            }
            // Names are compared by their normalized form but reported by their display form.
            if (!names.add(claim.name().normalized())) {
                return DataResult.error(() -> "duplicate claim name " + claim.name().display());
            }
            for (int otherIndex = 0; otherIndex < i; otherIndex++) {
                ClaimRecord other = claims.get(otherIndex);
                if (claim.bounds().intersects(other.bounds())) {
                    // The earlier claim is named first in the message.
                    return DataResult.error(() -> "claim overlap between " + other.name().display()
                            + " and " + claim.name().display());
                }
            }
        }
        return DataResult.success(List.copyOf(claims));
    }

    private static ClaimRecord toDomain(PersistedClaim persisted) {
        return toDomain(persisted, false);
    }

    /**
     * Builds a ClaimRecord from its stored form. Each map is rebuilt entry by entry, and a
     * repeated key throws IllegalArgumentException, so a later duplicate cannot silently replace
     * an earlier entry. With addMissingDefaults, every permission that is not listed gets its
     * publicDefault; for example, a stored list that names only one permission still yields a map
     * with one entry per constant.
     */
    private static ClaimRecord toDomain(PersistedClaim persisted, boolean addMissingDefaults) {
        EnumMap<ClaimPermission, Boolean> publicPermissions = new EnumMap<>(ClaimPermission.class);
        for (PublicEntry entry : persisted.publicPermissions()) {
            if (publicPermissions.put(entry.permission(), entry.allowed()) != null) {
                throw new IllegalArgumentException("duplicate public permission " + entry.permission());
            }
        }
        if (addMissingDefaults) {
            for (ClaimPermission permission : ClaimPermission.values()) {
                publicPermissions.putIfAbsent(permission, permission.publicDefault());
            }
        }
        Map<UUID, Map<ClaimPermission, PermissionOverride>> playerOverrides = new HashMap<>();
        for (PlayerEntry player : persisted.playerOverrides()) {
            // containsKey is checked before the inner map is built, because the outer put below
            // would otherwise overwrite an earlier player's overrides.
            if (playerOverrides.containsKey(player.playerId())) {
                throw new IllegalArgumentException("duplicate player override " + player.playerId());
            }
            EnumMap<ClaimPermission, PermissionOverride> overrides = new EnumMap<>(ClaimPermission.class);
            for (OverrideEntry entry : player.overrides()) {
                if (overrides.put(entry.permission(), entry.value()) != null) {
                    throw new IllegalArgumentException("duplicate player permission " + entry.permission());
                }
            }
            playerOverrides.put(player.playerId(), overrides);
        }
        Map<UUID, Map<ClaimPermission, PermissionOverride>> groupOverrides = new HashMap<>();
        for (GroupEntry group : persisted.groupOverrides()) {
            if (groupOverrides.containsKey(group.groupId())) {
                throw new IllegalArgumentException("duplicate group override " + group.groupId());
            }
            EnumMap<ClaimPermission, PermissionOverride> overrides = new EnumMap<>(ClaimPermission.class);
            for (OverrideEntry entry : group.overrides()) {
                if (overrides.put(entry.permission(), entry.value()) != null) {
                    throw new IllegalArgumentException("duplicate group permission " + entry.permission());
                }
            }
            groupOverrides.put(group.groupId(), overrides);
        }
        // The name and bounds go through ClaimName.of and the ClaimBounds constructor. Any runtime
        // exception these throw is caught by decodeClaims or by decode.
        return new ClaimRecord(
                persisted.id(),
                ClaimName.of(persisted.name()),
                new ClaimBounds(persisted.dimension(), persisted.minX(), persisted.minZ(), persisted.maxX(),
                        persisted.maxZ()),
                persisted.createdBy(),
                publicPermissions,
                playerOverrides,
                groupOverrides);
    }

    /**
     * Flattens a record into its stored form. Public permissions are written once per enum
     * constant in declaration order, each read from the record's map. Player and group overrides
     * are sorted by UUID and their inner entries by permission, so records with the same content
     * encode to identical NBT.
     */
    private static PersistedClaim fromDomain(ClaimRecord claim) {
        List<PublicEntry> publicPermissions = new ArrayList<>();
        for (ClaimPermission permission : ClaimPermission.values()) {
            publicPermissions.add(new PublicEntry(permission, claim.publicPermissions().get(permission)));
        }
        List<PlayerEntry> playerOverrides = claim.playerOverrides().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(player -> new PlayerEntry(player.getKey(),
                        player.getValue().entrySet().stream()
                                .sorted(Map.Entry.comparingByKey())
                                .map(entry -> new OverrideEntry(entry.getKey(), entry.getValue()))
                                .toList()))
                .toList();
        List<GroupEntry> groupOverrides = claim.groupOverrides().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(group -> new GroupEntry(group.getKey(),
                        group.getValue().entrySet().stream()
                                .sorted(Map.Entry.comparingByKey())
                                .map(entry -> new OverrideEntry(entry.getKey(), entry.getValue()))
                                .toList()))
                .toList();
        return new PersistedClaim(
                claim.id(),
                claim.name().display(),
                claim.bounds().dimension(),
                claim.bounds().minX(),
                claim.bounds().minZ(),
                claim.bounds().maxX(),
                claim.bounds().maxZ(),
                claim.createdBy(),
                publicPermissions,
                playerOverrides,
                groupOverrides);
    }

    /**
     * Stores an enum by its lower-cased constant name and reads it back by upper-casing with
     * Locale.ROOT, which avoids locale-specific case mapping. A constant FOO_BAR is written as
     * foo_bar, and both foo_bar and Foo_Bar read back as FOO_BAR. An unknown string yields an
     * error result that names the enum type, not an exception.
     */
    private static <E extends Enum<E>> Codec<E> enumCodec(Class<E> type) {
        return Codec.STRING.comapFlatMap(value -> {
            try {
                return DataResult.success(Enum.valueOf(type, value.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException exception) {
                return DataResult.error(() -> "unknown " + type.getSimpleName() + " value " + value);
            }
        }, value -> value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Every failure in this class carries this message prefix, which names the stored data. The
     * cause is attached only when one exists.
     */
    private static IllegalStateException corrupt(String detail, Throwable cause) {
        String message = "TDClaim data 'tdclaim_claims' is corrupt or unsupported: " + detail;
        return cause == null ? new IllegalStateException(message) : new IllegalStateException(message, cause);
    }
}
