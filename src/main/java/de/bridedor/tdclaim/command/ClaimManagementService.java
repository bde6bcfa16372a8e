/*
 * Gates claim, admin-mode and dimension-spawn administration behind an operator flag supplied by
 * the caller, then hands each action to the claim repository or one of the registries. Creating
 * and redefining a claim take the bounds from the caller's pending selection and clear that
 * selection only after the repository call returns, so a rejected call leaves the selection in
 * place for another try. Claim actions mostly come as name and id overloads that update
 * permissions through functions applied to the stored record. Spawn edits read the current spawn,
 * derive a changed copy and write it back through the registry.
 */
package de.bridedor.tdclaim.command;

import de.bridedor.tdclaim.claim.ClaimBounds;
import de.bridedor.tdclaim.claim.ClaimName;
import de.bridedor.tdclaim.claim.ClaimPermission;
import de.bridedor.tdclaim.claim.ClaimRecord;
import de.bridedor.tdclaim.claim.ClaimRepository;
import de.bridedor.tdclaim.claim.PermissionOverride;
import de.bridedor.tdclaim.protection.DimensionSpawn;
import de.bridedor.tdclaim.protection.DimensionSpawnRegistry;
import de.bridedor.tdclaim.selection.ClaimSelection;
import de.bridedor.tdclaim.selection.SelectionRegistry;
import de.bridedor.tdclaim.session.AdminModeRegistry;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public final class ClaimManagementService {
	/**
	 * Source of claim records; every claim read or change in this class goes through it.
	 */
	private final ClaimRepository repository;
	/**
	 * Per-player pending selections, read by create and redefine and cleared after they succeed.
	 */
	private final SelectionRegistry selections;
	private final AdminModeRegistry adminModes;
	/**
	 * Holds at most one spawn per dimension key, as the get/set/remove-by-dimension calls show.
	 */
	private final DimensionSpawnRegistry dimensionSpawns;

	public ClaimManagementService(ClaimRepository repository, SelectionRegistry selections, AdminModeRegistry adminModes, DimensionSpawnRegistry dimensionSpawns) {
		this.repository = repository;
		this.selections = selections;
		this.adminModes = adminModes;
		this.dimensionSpawns = dimensionSpawns;
	}

	/**
	 * The operator check runs first, so a non-operator gets SecurityException even when no
	 * selection exists; a missing selection then gives IllegalArgumentException before the
	 * repository is touched.
	 */
	public ClaimRecord create(UUID operatorId, boolean currentlyOperator, String name) {
		requireOperator(currentlyOperator);

		ClaimSelection selection = selections.get(operatorId).orElseThrow(() -> new IllegalArgumentException("No TDClaim selection exists"));

		ClaimBounds bounds = selection.bounds();
		ClaimRecord created = repository.create(ClaimName.of(name), bounds, operatorId);
		// Reached only if repository.create returned without throwing, so a duplicate or invalid
		// name keeps the selection.
		selections.clearPlayer(operatorId);
		return created;
	}

	public List<ClaimRecord> list(boolean currentlyOperator) {
		requireOperator(currentlyOperator);
		// Returns whatever list the repository gives back, without copying or sorting here.
		return repository.all();
	}

	public ClaimRecord info(boolean currentlyOperator, String name) {
		requireOperator(currentlyOperator);
		// Throws IllegalArgumentException naming the claim when no record has that name.
		return requireClaim(name);
	}

	public ClaimRecord info(boolean currentlyOperator, UUID id) {
		requireOperator(currentlyOperator);
		return requireClaim(id);
	}

	/**
	 * The old name goes to the repository as a raw string, while the replacement is wrapped by
	 * ClaimName.of first, so only the new name passes through that factory here.
	 */
	public ClaimRecord rename(boolean currentlyOperator, String name, String replacement) {
		requireOperator(currentlyOperator);
		return repository.rename(name, ClaimName.of(replacement));
	}

	public ClaimRecord rename(boolean currentlyOperator, UUID id, String replacement) {
		requireOperator(currentlyOperator);
		return repository.rename(id, ClaimName.of(replacement));
	}

	public ClaimRecord delete(boolean currentlyOperator, String name) {
		requireOperator(currentlyOperator);
		// Returns the record the repository reports as deleted, so callers can show what was
		// removed.
		return repository.delete(name);
	}

	public ClaimRecord delete(boolean currentlyOperator, UUID id) {
		requireOperator(currentlyOperator);
		return repository.delete(id);
	}

	/**
	 * Same selection flow as create, except that the existing claim keeps its identity and only
	 * its bounds are replaced.
	 */
	public ClaimRecord redefine(UUID operatorId, boolean currentlyOperator, String name) {
		requireOperator(currentlyOperator);

		ClaimSelection selection = selections.get(operatorId).orElseThrow(() -> new IllegalArgumentException("No TDClaim selection exists"));

		ClaimRecord redefined = repository.redefine(name, selection.bounds());
		selections.clearPlayer(operatorId);
		return redefined;
	}

	public ClaimRecord redefine(UUID operatorId, boolean currentlyOperator, UUID id) {
		requireOperator(currentlyOperator);

		ClaimSelection selection = selections.get(operatorId).orElseThrow(() -> new IllegalArgumentException("No TDClaim selection exists"));

		ClaimRecord redefined = repository.redefine(id, selection.bounds());
		selections.clearPlayer(operatorId);
		return redefined;
	}

	/**
	 * The lambda receives the stored claim and returns a changed copy; the repository decides how
	 * that copy is saved and returns the result.
	 */
	public ClaimRecord setPublicPermission(boolean currentlyOperator, String name, ClaimPermission permission, boolean allowed) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withPublicPermission(permission, allowed));
	}

	public ClaimRecord setPublicPermission(boolean currentlyOperator, UUID id, ClaimPermission permission, boolean allowed) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withPublicPermission(permission, allowed));
	}

	/**
	 * Sets one permission for one player to the given override value, leaving that player's other
	 * permissions as they are.
	 */
	public ClaimRecord setPlayerPermission(boolean currentlyOperator, String name, UUID playerId, ClaimPermission permission, PermissionOverride value) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withPlayerOverride(playerId, permission, value));
	}

	public ClaimRecord setPlayerPermission(boolean currentlyOperator, UUID id, UUID playerId, ClaimPermission permission, PermissionOverride value) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withPlayerOverride(playerId, permission, value));
	}

	/**
	 * Drops only this player's entry for this permission; other permissions and other players keep
	 * their overrides.
	 */
	public ClaimRecord inheritPlayerPermission(boolean currentlyOperator, String name, UUID playerId, ClaimPermission permission) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withoutPlayerOverride(playerId, permission));
	}

	public ClaimRecord inheritPlayerPermission(boolean currentlyOperator, UUID id, UUID playerId, ClaimPermission permission) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withoutPlayerOverride(playerId, permission));
	}

	/**
	 * Sets every permission override for the player to ALLOW in one update, instead of one call
	 * per permission.
	 */
	public ClaimRecord trust(boolean currentlyOperator, String name, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withAllPlayerOverrides(playerId, PermissionOverride.ALLOW));
	}

	public ClaimRecord trust(boolean currentlyOperator, UUID id, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withAllPlayerOverrides(playerId, PermissionOverride.ALLOW));
	}

	/**
	 * Mirror of trust with DENY, writing a deny override for every permission.
	 */
	public ClaimRecord denyAll(boolean currentlyOperator, String name, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withAllPlayerOverrides(playerId, PermissionOverride.DENY));
	}

	public ClaimRecord denyAll(boolean currentlyOperator, UUID id, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withAllPlayerOverrides(playerId, PermissionOverride.DENY));
	}

	/**
	 * Removes all of this player's overrides at once, the bulk form of inheritPlayerPermission.
	 */
	public ClaimRecord reset(boolean currentlyOperator, String name, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(name, claim -> claim.withoutPlayerOverrides(playerId));
	}

	public ClaimRecord reset(boolean currentlyOperator, UUID id, UUID playerId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withoutPlayerOverrides(playerId));
	}

	/**
	 * Group actions talk to the repository only through these id overloads; the name overloads
	 * further down resolve an id and call them.
	 */
	public ClaimRecord setGroupPermission(boolean currentlyOperator, UUID id, UUID groupId, ClaimPermission permission, PermissionOverride value) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withGroupOverride(groupId, permission, value));
	}

	public ClaimRecord inheritGroupPermission(boolean currentlyOperator, UUID id, UUID groupId, ClaimPermission permission) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withoutGroupOverride(groupId, permission));
	}

	/**
	 * Writes ALLOW for every permission of the group, the group counterpart of trust.
	 */
	public ClaimRecord trustGroup(boolean currentlyOperator, UUID id, UUID groupId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withAllGroupOverrides(groupId, PermissionOverride.ALLOW));
	}

	public ClaimRecord denyAllGroup(boolean currentlyOperator, UUID id, UUID groupId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withAllGroupOverrides(groupId, PermissionOverride.DENY));
	}

	/**
	 * Removes every override held by the group on this claim.
	 */
	public ClaimRecord resetGroup(boolean currentlyOperator, UUID id, UUID groupId) {
		requireOperator(currentlyOperator);
		return repository.updatePermissions(id, claim -> claim.withoutGroupOverrides(groupId));
	}

	/**
	 * The name is resolved with requireClaim before the delegate runs its operator check, so an
	 * unknown name raises IllegalArgumentException first; the claim is then looked up a second
	 * time by id inside the repository update.
	 */
	public ClaimRecord setGroupPermission(boolean currentlyOperator, String name, UUID groupId, ClaimPermission permission, PermissionOverride value) {
		return setGroupPermission(currentlyOperator, requireClaim(name).id(), groupId, permission, value);
	}

	public ClaimRecord inheritGroupPermission(boolean currentlyOperator, String name, UUID groupId, ClaimPermission permission) {
		return inheritGroupPermission(currentlyOperator, requireClaim(name).id(), groupId, permission);
	}

	public ClaimRecord trustGroup(boolean currentlyOperator, String name, UUID groupId) {
		return trustGroup(currentlyOperator, requireClaim(name).id(), groupId);
	}

	public ClaimRecord denyAllGroup(boolean currentlyOperator, String name, UUID groupId) {
		return denyAllGroup(currentlyOperator, requireClaim(name).id(), groupId);
	}

	public ClaimRecord resetGroup(boolean currentlyOperator, String name, UUID groupId) {
		return resetGroup(currentlyOperator, requireClaim(name).id(), groupId);
	}

	/**
	 * Returns the requested state rather than reading the registry back, so the result echoes the
	 * argument.
	 */
	public boolean setAdminMode(UUID operatorId, boolean currentlyOperator, boolean enabled) {
		requireOperator(currentlyOperator);
		adminModes.setEnabled(operatorId, enabled, true);
		return enabled;
	}

	public boolean toggleAdminMode(UUID operatorId, boolean currentlyOperator) {
		requireOperator(currentlyOperator);
		// Unlike setAdminMode, the returned state comes from the registry's toggle.
		return adminModes.toggle(operatorId, true);
	}

	public boolean adminModeStatus(UUID operatorId, boolean currentlyOperator) {
		requireOperator(currentlyOperator);
		// Only reads the registry, but still needs operator rights like every other action here.
		return adminModes.isEnabled(operatorId, true);
	}

	public DimensionSpawn setDimensionSpawn(boolean currentlyOperator, ResourceLocation dimension, BlockPos center) {
		requireOperator(currentlyOperator);
		// Moving an existing spawn keeps its radii and permission entries and changes only the
		// center. A first-time spawn starts with the default protection and mob-free radii.
		DimensionSpawn result = dimensionSpawns.get(dimension)
				.map(existing -> existing.withCenter(center))
				.orElseGet(() -> new DimensionSpawn(dimension, center, DimensionSpawn.DEFAULT_RADIUS, DimensionSpawn.DEFAULT_RADIUS));
		// Returns the spawn the registry gives back from set, which callers show as the stored
		// result.
		return dimensionSpawns.set(result);
	}

	/**
	 * Fails with IllegalArgumentException when the dimension has no spawn yet; setDimensionSpawn
	 * must be called first, since only it creates one.
	 */
	public DimensionSpawn setProtectionRadius(boolean currentlyOperator, ResourceLocation dimension, int radius) {
		requireOperator(currentlyOperator);
		return dimensionSpawns.set(requireDimensionSpawn(dimension).withProtectionRadius(radius));
	}

	/**
	 * Changes only the mob-free radius; center, protection radius and permission entries come from
	 * the current spawn.
	 */
	public DimensionSpawn setMobFreeRadius(boolean currentlyOperator, ResourceLocation dimension, int radius) {
		requireOperator(currentlyOperator);
		return dimensionSpawns.set(requireDimensionSpawn(dimension).withMobFreeRadius(radius));
	}

	public DimensionSpawn setDimensionSpawnPermission(boolean currentlyOperator, ResourceLocation dimension, ClaimPermission permission, PermissionOverride override) {
		requireOperator(currentlyOperator);
		DimensionSpawn current = requireDimensionSpawn(dimension);
		// A null override removes the permission entry, and any other value stores it, so one
		// command both sets and clears.
		return dimensionSpawns.set(override == null ? current.withoutPermission(permission) : current.withPermission(permission, override));
	}

	public DimensionSpawn removeDimensionSpawn(boolean currentlyOperator, ResourceLocation dimension) {
		requireOperator(currentlyOperator);
		// Read before removal so the removed spawn can be returned, and so a missing spawn throws
		// instead of removing nothing silently.
		DimensionSpawn existing = requireDimensionSpawn(dimension);
		dimensionSpawns.remove(dimension);
		return existing;
	}

	public List<DimensionSpawn> listDimensionSpawns(boolean currentlyOperator) {
		requireOperator(currentlyOperator);
		return dimensionSpawns.all();
	}

	public DimensionSpawn dimensionSpawnInfo(boolean currentlyOperator, ResourceLocation dimension) {
		requireOperator(currentlyOperator);
		return requireDimensionSpawn(dimension);
	}

	/**
	 * Shared lookup for every spawn action except setDimensionSpawn, which creates a spawn when
	 * none exists.
	 */
	private DimensionSpawn requireDimensionSpawn(ResourceLocation dimension) {
		return dimensionSpawns.get(dimension).orElseThrow(() -> new IllegalArgumentException("No dimension spawn in this dimension"));
	}

	private ClaimRecord requireClaim(String name) {
		// The message carries the name as typed, so callers can echo it to the operator.
		return repository.byName(name).orElseThrow(() -> new IllegalArgumentException("Unknown claim: " + name));
	}

	private ClaimRecord requireClaim(UUID id) {
		return repository.byId(id).orElseThrow(() -> new IllegalArgumentException("Unknown claim: " + id));
	}

	/**
	 * Throws SecurityException rather than IllegalArgumentException, which lets callers tell a
	 * permission failure apart from bad input.
	 */
	private static void requireOperator(boolean currentlyOperator) {
		if (!currentlyOperator) {
			throw new SecurityException("TDClaim administration requires a current operator");
		}
	}
}
