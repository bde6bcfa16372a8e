// Stand-in for Open Parties and Claims' ChunkAccessOverrideType.
package xaero.pac.common.server.claims.protection.override.api;

public enum ChunkAccessOverrideType {
	NONE, ALLOW, DENY
}
