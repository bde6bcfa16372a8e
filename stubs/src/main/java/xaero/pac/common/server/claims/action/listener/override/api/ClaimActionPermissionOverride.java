// Stand-in for Open Parties and Claims' ClaimActionPermissionOverride: a listener's verdict and reason.
package xaero.pac.common.server.claims.action.listener.override.api;

import net.minecraft.network.chat.Component;

public record ClaimActionPermissionOverride(ClaimActionPermissionOverrideType type, Component reason) {
	public static final ClaimActionPermissionOverride NONE = new ClaimActionPermissionOverride(ClaimActionPermissionOverrideType.NONE, null);
}
