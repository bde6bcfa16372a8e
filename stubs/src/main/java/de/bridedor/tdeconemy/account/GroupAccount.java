// Stand-in for TDEconemy's group account: a named shared account and the players who may use it.
package de.bridedor.tdeconemy.account;

import java.util.Set;
import java.util.UUID;

public final class GroupAccount {
	private final AccountRef account;
	private final String name;
	private final Set<UUID> members;

	GroupAccount(AccountRef account, String name, Set<UUID> members) {
		this.account = account;
		this.name = name;
		this.members = Set.copyOf(members);
	}

	public AccountRef account() {
		return account;
	}

	public String name() {
		return name;
	}

	public boolean mayUse(UUID playerId) {
		return members.contains(playerId);
	}
}
