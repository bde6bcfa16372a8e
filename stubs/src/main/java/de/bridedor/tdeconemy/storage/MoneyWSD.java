// Stand-in for TDEconemy's money saved data: the group accounts of the running world.
package de.bridedor.tdeconemy.storage;

import de.bridedor.tdeconemy.account.GroupAccountRegistry;

public final class MoneyWSD {
	private static MoneyWSD current;
	private final GroupAccountRegistry groupAccounts = new GroupAccountRegistry();

	/** The data of the running world, or null when none is installed. */
	public static MoneyWSD get() {
		return current;
	}

	/** Host hook: installs the data of the world that starts (null for none). */
	public static void install(MoneyWSD data) {
		current = data;
	}

	public GroupAccountRegistry groupAccounts() {
		return groupAccounts;
	}
}
