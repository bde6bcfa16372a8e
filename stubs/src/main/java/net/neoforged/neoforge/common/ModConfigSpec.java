// Stand-in for NeoForge's ModConfigSpec: typed config values checked against ranges and predicates and kept in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike NeoForge, where FML's config tracker reads and writes the file, this stub does its own
 * file handling in load.
 */
public class ModConfigSpec {
	private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

	private final List<ConfigValue<?>> values;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = List.copyOf(values);
	}

	/**
	 * Host side: reads the file if present; a missing, wrongly typed, out-of-range or rejected value
	 * falls back to its default (logged). The file is (re)written with defaults and comments when it
	 * was absent, unreadable or corrected. Afterwards every ConfigValue.get() returns the loaded value.
	 */
	public void load(Path file) {
		CommentedConfig read = null;
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				read = new TomlParser().parse(reader);
			} catch (IOException | ParsingException exception) {
				LOGGER.warn("Could not read config file {} ({}), using defaults", file, exception.getMessage());
			}
		}
		boolean rewrite = read == null;
		CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
		for (ConfigValue<?> value : values) {
			if (!value.load(read, file)) {
				rewrite = true;
			}
			value.store(out);
		}
		if (rewrite) {
			try {
				if (file.getParent() != null) {
					Files.createDirectories(file.getParent());
				}
				try (Writer writer = Files.newBufferedWriter(file)) {
					new TomlWriter().write(out, writer);
				}
			} catch (IOException exception) {
				throw new UncheckedIOException("Could not write config file " + file, exception);
			}
		}
	}

	/** Host side: forgets loaded values, so get() returns the defaults again (as after a server stops). */
	public void unload() {
		values.forEach(value -> value.value = null);
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final List<String> path;
		private final T defaultValue;
		private final String comment;
		// Turns a raw file value into the value to use, or null when it is wrong.
		private final Function<Object, T> reader;
		private T value;

		ConfigValue(String path, T defaultValue, String comment, Function<Object, T> reader) {
			this.path = Arrays.asList(path.split("\\."));
			this.defaultValue = defaultValue;
			this.comment = comment;
			this.reader = reader;
		}

		@Override
		public T get() {
			// Before load, or after unload, this gives the default, where NeoForge throws an
			// IllegalStateException.
			return value == null ? defaultValue : value;
		}

		private boolean load(CommentedConfig read, Path file) {
			if (read == null) {
				value = defaultValue;
				return false;
			}
			Object raw = read.get(path);
			T accepted = raw == null ? null : reader.apply(raw);
			if (accepted == null) {
				LOGGER.warn("Config {}: {} was {}, corrected to its default {}", file, String.join(".", path), raw == null ? "missing" : raw, defaultValue);
				value = defaultValue;
				return false;
			}
			value = accepted;
			return true;
		}

		private void store(CommentedConfig out) {
			out.set(path, get());
			if (!comment.isEmpty()) {
				out.setComment(path, " " + comment.replace("\n", "\n "));
			}
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, boolean defaultValue, String comment) {
			super(path, defaultValue, comment, raw -> raw instanceof Boolean flag ? flag : null);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(String path, int defaultValue, int min, int max, String comment) {
			super(path, defaultValue, comment, raw -> inRange(raw, min, max));
		}

		// TOML integers come as Integer, or Long when large.
		private static Integer inRange(Object raw, int min, int max) {
			if (!(raw instanceof Integer || raw instanceof Long)) {
				return null;
			}
			long number = ((Number) raw).longValue();
			return number >= min && number <= max ? (int) number : null;
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(String path, double defaultValue, double min, double max, String comment) {
			super(path, defaultValue, comment, raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
					? number.doubleValue() : null);
		}
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment = "";

		/** Comments the next defined value. */
		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		private String takeComment(String note) {
			String result = comment.isEmpty() ? note : note.isEmpty() ? comment : comment + "\n" + note;
			comment = "";
			return result;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			return value;
		}

		@SuppressWarnings("unchecked")
		public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
			Class<?> type = defaultValue.getClass();
			return add(new ConfigValue<>(path, defaultValue, takeComment(""), raw -> type.isInstance(raw) && validator.test(raw) ? (T) raw : null));
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(path, defaultValue, takeComment("")));
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			return add(new IntValue(path, defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			return add(new DoubleValue(path, defaultValue, min, max, takeComment("Range: " + min + " ~ " + max)));
		}

		/** Every entry must pass elementValidator; newElement only serves config editors, which this stand-in has none of. */
		@SuppressWarnings("unchecked")
		public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
			return add(new ConfigValue<>(path, List.copyOf(defaultValue), takeComment(""),
					raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(list) : null));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}
}
