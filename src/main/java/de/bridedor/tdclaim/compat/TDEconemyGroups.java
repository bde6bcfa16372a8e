/*
 * Reads group accounts from the optional tdeconemy mod purely by reflection, so there is no
 * compile-time dependency on it. accessors() resolves the needed Method handles on first use and
 * caches them, and each public query walks the live active-account collection through those
 * handles. If the mod is absent, or its classes or methods don't match, queries return empty
 * results and the first failure is logged once. A failed resolution caches nothing, so it is
 * retried on the next call. Every returned collection is an immutable copy.
 */
package de.bridedor.tdclaim.compat;

import de.bridedor.tdclaim.TDClaimMod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.neoforged.fml.ModList;

/** Optional TDEconemy group-account compatibility, resolved by reflection. */
public final class TDEconemyGroups {
	private static final String MOD_ID = "tdeconemy";
	/**
	 * Set by the first failure from either resolution or invocation, so the error is logged at
	 * most once per run.
	 */
	private static final AtomicBoolean FAILURE_LOGGED = new AtomicBoolean();
	/**
	 * Volatile so a cache written by one thread is seen by others; two threads racing on the first
	 * call may both resolve equal handles, and either one is kept.
	 */
	private static volatile Accessors accessors;

	private TDEconemyGroups() {
	}

	public static boolean available() {
		// True only when the mod is loaded and its classes and methods could also be resolved.
		return ModList.get().isLoaded(MOD_ID) && accessors() != null;
	}

	public static List<Group> activeGroups() {
		Accessors resolved = accessors();
		if (resolved == null) {
			return List.of();
		}
		try {
			Collection<?> accounts = resolved.accounts();
			ArrayList<Group> result = new ArrayList<>(accounts.size());
			for (Object group : accounts) {
				// The id comes from group.account().id(). A null name makes the Group constructor
				// throw NullPointerException, which the catch below treats like any other
				// integration failure.
				result.add(new Group(resolved.id(group), (String) resolved.name().invoke(group)));
			}
			// Case-insensitive ordering, so for example "beta", "Alpha" and "gamma" come out as
			// Alpha, beta, gamma.
			result.sort(Comparator.comparing(Group::name, String.CASE_INSENSITIVE_ORDER));
			return List.copyOf(result);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			// A failure on any single group discards the whole partial list and returns empty.
			integrationFailure(exception);
			return List.of();
		}
	}

	public static Set<UUID> activeGroupIds(UUID playerId) {
		Accessors resolved = accessors();
		if (resolved == null) {
			return Set.of();
		}
		try {
			LinkedHashSet<UUID> result = new LinkedHashSet<>();
			for (Object group : resolved.accounts()) {
				// Unboxing the reflective result throws if mayUse returns null; that lands in the
				// catch and yields an empty set.
				if ((boolean) resolved.mayUse().invoke(group, playerId)) {
					result.add(resolved.id(group));
				}
			}
			return Set.copyOf(result);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			integrationFailure(exception);
			return Set.of();
		}
	}

	/**
	 * The name is trimmed and compared ignoring case, so " alpha " finds "Alpha". Because the list
	 * is sorted, the first of several case-variant matches is returned. Each call reloads every
	 * group.
	 */
	public static Optional<Group> findActive(String name) {
		return activeGroups().stream()
				.filter(group -> group.name().equalsIgnoreCase(name.trim()))
				.findFirst();
	}

	/**
	 * Rebuilds the full group list on every call; an unavailable integration always yields false.
	 */
	public static boolean isActive(UUID groupId) {
		return activeGroups().stream().anyMatch(group -> group.id().equals(groupId));
	}

	private static Accessors accessors() {
		// The loaded check comes before the cache so an absent mod never triggers Class.forName.
		if (!ModList.get().isLoaded(MOD_ID)) {
			return null;
		}
		Accessors current = accessors;
		if (current != null) {
			return current;
		}
		try {
			// A missing class throws ClassNotFoundException, and a class that can't be linked
			// throws a LinkageError; both are caught below.
			Class<?> moneyType = Class.forName("de.bridedor.tdeconemy.storage.MoneyWSD");
			Class<?> registryType = Class.forName("de.bridedor.tdeconemy.account.GroupAccountRegistry");
			Class<?> groupType = Class.forName("de.bridedor.tdeconemy.account.GroupAccount");
			Class<?> accountRefType = Class.forName("de.bridedor.tdeconemy.account.AccountRef");
			current = new Accessors(
					moneyType.getMethod("get"),
					moneyType.getMethod("groupAccounts"),
					registryType.getMethod("activeAccounts"),
					groupType.getMethod("account"),
					groupType.getMethod("name"),
					groupType.getMethod("mayUse", UUID.class),
					accountRefType.getMethod("id")
			);
			accessors = current;
			return current;
		} catch (ReflectiveOperationException | LinkageError exception) {
			integrationFailure(exception);
			return null;
		}
	}

	private static void integrationFailure(Throwable exception) {
		// compareAndSet lets exactly one caller, even under concurrency, win the right to log.
		if (FAILURE_LOGGED.compareAndSet(false, true)) {
			TDClaimMod.LOGGER.error(
					"TDEconemy is loaded but its group API is incompatible; TDClaim group permissions are disabled",
					exception
			);
		}
	}

	public record Group(UUID id, String name) {
		/**
		 * Both components are required non-null, so a Group always has an id and a name.
		 */
		public Group {
			Objects.requireNonNull(id, "id");
			name = Objects.requireNonNull(name, "name");
		}
	}

	private record Accessors(
			Method get,
			Method groupAccounts,
			Method activeAccounts,
			Method account,
			Method name,
			Method mayUse,
			Method accountId
	) {
		private Collection<?> accounts() throws ReflectiveOperationException {
			// get() is static and is invoked with a null receiver; its result supplies
			// groupAccounts(), whose result supplies activeAccounts().
			return (Collection<?>) activeAccounts.invoke(groupAccounts.invoke(get.invoke(null)));
		}

		private UUID id(Object group) throws ReflectiveOperationException {
			// The UUID comes from two hops: the group's account() reference, then that reference's
			// id().
			return (UUID) accountId.invoke(account.invoke(group));
		}
	}
}
