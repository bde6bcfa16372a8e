// Stand-in for Minecraft's language table: English texts from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Only en_us files found on the classpath are read, whereas Minecraft can also load the player's
 * chosen locale.
 */
public final class Language {
	private static final Pattern LANG_ENTRY = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
	private static Language instance;

	private final Map<String, String> texts;

	private Language(Map<String, String> texts) {
		this.texts = texts;
	}

	/** Loads from the context class loader on first use. */
	public static synchronized Language getInstance() {
		if (instance == null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			load(loader != null ? loader : Language.class.getClassLoader());
		}
		return instance;
	}

	/** Reads the language files that the loader sees and makes them the current table. */
	public static synchronized Language load(ClassLoader loader) {
		Map<String, String> texts = new HashMap<>();
		try {
			for (String namespace : namespaces(loader)) {
				for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
					try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
						for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
							// Text is kept as written, whereas Minecraft's loader turns %d and %f
							// placeholders into %s at this point.
							texts.put(entry.getKey(), entry.getValue().getAsString());
						}
					}
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		instance = new Language(texts);
		return instance;
	}

	public String getOrDefault(String key) {
		return texts.getOrDefault(key, key);
	}

	/** The folder names under assets/ in every classpath root, folders and jars alike. */
	private static TreeSet<String> namespaces(ClassLoader loader) throws IOException {
		TreeSet<String> namespaces = new TreeSet<>();
		for (URL root : Collections.list(loader.getResources("assets"))) {
			if (root.getProtocol().equals("file")) {
				try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
					children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
				} catch (URISyntaxException exception) {
					throw new IOException(exception);
				}
			} else if (root.openConnection() instanceof JarURLConnection connection) {
				connection.setUseCaches(false);
				try (JarFile jar = connection.getJarFile()) {
					jar.stream().forEach(entry -> {
						Matcher matcher = LANG_ENTRY.matcher(entry.getName());
						if (matcher.matches()) {
							namespaces.add(matcher.group(1));
						}
					});
				}
			}
		}
		return namespaces;
	}
}
