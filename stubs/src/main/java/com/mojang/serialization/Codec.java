// Stand-in for DataFixerUpper's Codec: encodes a value to, and parses it from, a DynamicOps form.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Only string, int and boolean codecs and the list, field and mapping combinators exist in this
 * stub.
 */
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	Codec<String> STRING = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
			return DataResult.success(ops.createString(input));
		}

		public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
			return ops.getStringValue(input);
		}
	};

	Codec<Integer> INT = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) {
			return DataResult.success(ops.createInt(input));
		}

		public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::intValue);
		}
	};

	Codec<Boolean> BOOL = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
			return DataResult.success(ops.createBoolean(input));
		}

		public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
			return ops.getBooleanValue(input);
		}
	};

	default MapCodec<A> fieldOf(String name) {
		return MapCodec.field(name, this);
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		return MapCodec.optionalField(name, this, true, null);
	}

	/** A missing field decodes to defaultValue; a value equal to defaultValue is not written. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return MapCodec.optionalField(name, this, false, defaultValue);
	}

	default Codec<List<A>> listOf() {
		Codec<A> element = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
				List<T> out = new ArrayList<>();
				for (A value : input) {
					DataResult<T> encoded = element.encodeStart(ops, value);
					if (encoded.isError()) {
						return encoded;
					}
					out.add(encoded.getOrThrow());
				}
				return ops.createList(out);
			}

			// Returns at the first element that fails, with no partial list; DataFixerUpper
			// decodes every element and keeps the good ones as a partial result beside the error.
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getList(input).flatMap(values -> {
					List<A> out = new ArrayList<>();
					for (T value : values) {
						DataResult<A> decoded = element.parse(ops, value);
						if (decoded.isError()) {
							return decoded.map(List::of);
						}
						out.add(decoded.getOrThrow());
					}
					return DataResult.success(List.copyOf(out));
				});
			}
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, value -> DataResult.success(from.apply(value)));
	}

	default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
		Codec<A> base = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
				return from.apply(input).flatMap(value -> base.encodeStart(ops, value));
			}

			public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
				return base.parse(ops, input).flatMap(to);
			}
		};
	}
}
