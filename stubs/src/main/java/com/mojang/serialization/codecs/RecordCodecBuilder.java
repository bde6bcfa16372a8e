// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from getter-bound fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> codec;

	private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
		this.getter = getter;
		this.codec = codec;
	}

	public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
		return new RecordCodecBuilder<>(getter, codec);
	}

	public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>()).codec();
	}

	public static final class Instance<O> {
		private Instance() {
		}

		/**
		 * Only groups of 2, 7 and 11 fields exist here; DataFixerUpper offers every count from 1
		 * to 16.
		 */
		public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
			return new P2<>(List.of(f1, f2));
		}

		public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(
				RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
				RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
				RecordCodecBuilder<O, T7> f7) {
			return new P7<>(List.of(f1, f2, f3, f4, f5, f6, f7));
		}

		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(
				RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
				RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
				RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
				RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11) {
			return new P11<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11));
		}
	}

	public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
	}

	public interface Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11);
	}

	public record P2<O, T1, T2>(List<RecordCodecBuilder<O, ?>> fields) {
		/**
		 * The instance argument is ignored; the decoded values reach the constructor in group
		 * order.
		 */
		@SuppressWarnings("unchecked")
		public MapCodec<O> apply(Instance<O> instance, BiFunction<T1, T2, O> constructor) {
			return build(fields, v -> constructor.apply((T1) v[0], (T2) v[1]));
		}
	}

	public record P7<O, T1, T2, T3, T4, T5, T6, T7>(List<RecordCodecBuilder<O, ?>> fields) {
		@SuppressWarnings("unchecked")
		public MapCodec<O> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> constructor) {
			return build(fields, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4],
					(T6) v[5], (T7) v[6]));
		}
	}

	public record P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11>(List<RecordCodecBuilder<O, ?>> fields) {
		@SuppressWarnings("unchecked")
		public MapCodec<O> apply(Instance<O> instance,
				Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> constructor) {
			return build(fields, v -> constructor.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4],
					(T6) v[5], (T7) v[6], (T8) v[7], (T9) v[8], (T10) v[9], (T11) v[10]));
		}
	}

	private static <O> MapCodec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
		return new MapCodec<>() {
			public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
				Object[] values = new Object[fields.size()];
				for (int i = 0; i < values.length; i++) {
					// Stops at the first field that fails; DataFixerUpper decodes every field and
					// joins their error messages.
					DataResult<?> decoded = fields.get(i).codec.decode(ops, input);
					if (decoded.isError()) {
						return DataResult.error(decoded.error().get().messageSupplier());
					}
					values[i] = decoded.getOrThrow();
				}
				return DataResult.success(constructor.apply(values));
			}

			public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> output) {
				for (RecordCodecBuilder<O, ?> field : fields) {
					// An error returns at once, leaving earlier fields already written into
					// output.
					DataResult<Map<String, T>> encoded = field.encodeField(input, ops, output);
					if (encoded.isError()) {
						return encoded;
					}
				}
				return DataResult.success(output);
			}
		};
	}

	private <T> DataResult<Map<String, T>> encodeField(O input, DynamicOps<T> ops, Map<String, T> output) {
		return codec.encode(getter.apply(input), ops, output);
	}
}
