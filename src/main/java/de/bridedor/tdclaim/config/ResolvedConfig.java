/*
 * Validated server settings produced by TDClaimConfig.resolve. The palette is copied into an
 * immutable list, so later changes to the caller's list don't reach it.
 */
package de.bridedor.tdclaim.config;

import java.util.List;

import net.minecraft.world.item.Item;

public record ResolvedConfig(
		Item selectionTool,
		int visualizationRange,
		int maxSynchronizedClaims,
		int listPageSize,
		RgbColor selectionColor,
		List<RgbColor> claimPalette,
		int deniedMessageCooldownTicks,
		int spawnProtectionRadius,
		int mobFreeRadius,
		String shopSignMarker
) {
	public ResolvedConfig {
		claimPalette = List.copyOf(claimPalette);
	}
}
