// Stand-in for Open Parties and Claims' ChunkAccessOverride: whether an addon takes over a chunk's protection.
package xaero.pac.common.server.claims.protection.override.api;

public record ChunkAccessOverride(ChunkAccessOverrideType type) {
	public static final ChunkAccessOverride NONE = new ChunkAccessOverride(ChunkAccessOverrideType.NONE);
}
