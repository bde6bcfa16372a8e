// Stand-in for Minecraft's NbtAccounter: counts bytes read against a quota.
package net.minecraft.nbt;

/**
 * No depth tracking here, unlike Minecraft's accounter.
 */
public final class NbtAccounter {
	private final long quota;
	private long usage;

	private NbtAccounter(long quota) {
		this.quota = quota;
	}

	public static NbtAccounter unlimitedHeap() {
		return new NbtAccounter(Long.MAX_VALUE);
	}

	public void accountBytes(long bytes) {
		if (bytes < 0 || usage + bytes > quota) {
			throw new IllegalStateException("NBT tag too big: " + (usage + bytes) + " bytes, allowed " + quota);
		}
		usage += bytes;
	}

	public long getUsage() {
		return usage;
	}
}
