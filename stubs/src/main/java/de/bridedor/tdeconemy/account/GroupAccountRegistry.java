// Stand-in for TDEconemy's group account registry: the active group accounts, in the order they were defined.
package de.bridedor.tdeconemy.account;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GroupAccountRegistry {
	private final Map<String, GroupAccount> active = new LinkedHashMap<>();

	public Collection<GroupAccount> activeAccounts() {
		return active.values();
	}

	/** Host hook: defines or redefines an active group; the same name keeps the same account id. */
	public GroupAccount define(String name, Set<UUID> members) {
		AccountRef account = new AccountRef(UUID.nameUUIDFromBytes(("group:" + name).getBytes(StandardCharsets.UTF_8)));
		GroupAccount group = new GroupAccount(account, name, members);
		active.put(name, group);
		return group;
	}
}
