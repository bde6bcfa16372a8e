// Stand-in for TDEconemy's account reference: the id of an account.
package de.bridedor.tdeconemy.account;

import java.util.UUID;

public record AccountRef(UUID id) {
}
