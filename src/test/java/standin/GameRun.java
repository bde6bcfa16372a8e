package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Starts the stand-in game in-process on a folder, with the compiled classes as the mod, and feeds it lines. */
public final class GameRun {
	private static final Path MOD = Path.of("target", "classes");

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final Game game;
	private int read;

	public GameRun(Path folder, String... mods) {
		game = new Game(MOD, folder, List.of(mods), new PrintStream(bytes, true, StandardCharsets.UTF_8));
	}

	/** Runs the lines and returns what they printed. */
	public String run(String... lines) {
		for (String line : lines) {
			game.run(line);
		}
		String all = bytes.toString(StandardCharsets.UTF_8);
		String fresh = all.substring(read);
		read = all.length();
		return fresh;
	}

	/** Writes a file of the game folder, creating its folders. */
	public static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	public String boot() {
		return run();
	}

	public void stop() {
		game.stop();
	}

	public net.minecraft.server.MinecraftServer server() {
		return game.server;
	}

	public net.minecraft.server.level.ServerPlayer player(String name) {
		return game.player(name);
	}
}
