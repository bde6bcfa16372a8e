// Stand-in for Open Parties and Claims' ClaimingAction: what a player does to a chunk claim.
package xaero.pac.common.claims.action.api;

public enum ClaimingAction {
	CLAIM, UNCLAIM, FORCELOAD, UNFORCELOAD
}
