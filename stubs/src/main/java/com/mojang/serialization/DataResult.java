// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * An error holds only its message, without DataFixerUpper's partial result and lifecycle; map and
 * flatMap pass the message on unchanged.
 */
public final class DataResult<R> {
	private final R value;
	private final Supplier<String> message;

	private DataResult(R value, Supplier<String> message) {
		this.value = value;
		this.message = message;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message);
	}

	public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
		return message != null ? error(message) : success(function.apply(value));
	}

	public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
		return message != null ? error(message) : function.apply(value);
	}

	public Optional<R> result() {
		return message != null ? Optional.empty() : Optional.ofNullable(value);
	}

	public Optional<Error<R>> error() {
		return message != null ? Optional.of(new Error<>(message)) : Optional.empty();
	}

	public boolean isError() {
		return message != null;
	}

	public R getOrThrow() {
		if (message != null) {
			throw new IllegalStateException(message.get());
		}
		return value;
	}

	@Override
	public String toString() {
		return message != null ? "DataResult.Error[" + message.get() + "]" : "DataResult.Success[" + value + "]";
	}

	public record Error<R>(Supplier<String> messageSupplier) {
		public String message() {
			return messageSupplier.get();
		}
	}
}
