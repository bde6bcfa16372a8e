// Stand-in for DataFixerUpper's MapCodec: reads and writes named fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper's MapLike and RecordBuilder, fields are read from a String-keyed map, and
 * encode puts entries straight into the given map and returns it.
 */
public abstract class MapCodec<A> {
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

	/** Adds this codec's fields for input to output. */
	public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output);

	public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public final Codec<A> codec() {
		MapCodec<A> fields = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
				return fields.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
			}

			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> fields.decode(ops, map));
			}
		};
	}

	static <A> MapCodec<A> field(String name, Codec<A> codec) {
		return new MapCodec<>() {
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				return value == null ? DataResult.error(() -> "No key " + name + " in " + ops.createMap(input)) : codec.parse(ops, value);
			}

			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
				return codec.encodeStart(ops, input).map(value -> {
					output.put(name, value);
					return output;
				});
			}
		};
	}

	/** With wrap this is a MapCodec of Optional; otherwise of the value, defaultValue when absent. */
	@SuppressWarnings("unchecked")
	static <A, R> MapCodec<R> optionalField(String name, Codec<A> codec, boolean wrap, A defaultValue) {
		return new MapCodec<>() {
			public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				DataResult<Optional<A>> decoded = value == null ? DataResult.success(Optional.empty())
						: codec.parse(ops, value).map(Optional::of);
				return decoded.map(optional -> wrap ? (R) optional : (R) optional.orElse(defaultValue));
			}

			public <T> DataResult<Map<String, T>> encode(R input, DynamicOps<T> ops, Map<String, T> output) {
				A value = wrap ? ((Optional<A>) input).orElse(null) : (A) input;
				if (wrap ? value == null : Objects.equals(value, defaultValue)) {
					return DataResult.success(output);
				}
				return field(name, codec).encode(value, ops, output);
			}
		};
	}
}
