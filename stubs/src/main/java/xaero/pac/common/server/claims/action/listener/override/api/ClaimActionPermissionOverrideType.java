// Stand-in for Open Parties and Claims' ClaimActionPermissionOverrideType.
package xaero.pac.common.server.claims.action.listener.override.api;

public enum ClaimActionPermissionOverrideType {
	NONE, ALLOW, FORBID
}
