// Stand-in for Minecraft's UUIDUtil: the UUID codec (an int array of 4 ints, most significant first).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

/**
 * Only CODEC is present; Minecraft's UUIDUtil also offers string and network codecs.
 */
public final class UUIDUtil {
	public static final Codec<UUID> CODEC = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID id) {
			long most = id.getMostSignificantBits();
			long least = id.getLeastSignificantBits();
			return DataResult.success(ops.createIntArray(
					new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
		}

		public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
			return ops.getIntArray(input).flatMap(ints -> ints.length != 4
					? DataResult.error(() -> "Input is not a list of 4 ints: " + input)
					: DataResult.success(new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL,
							(long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL)));
		}
	};

	private UUIDUtil() {
	}
}
