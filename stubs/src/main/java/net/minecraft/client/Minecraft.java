// Stand-in for Minecraft's client: the singleton holding the local player, level, screen and font.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
	private static final int WINDOW_WIDTH = 854;
	private static final int WINDOW_HEIGHT = 480;
	private static Minecraft instance;

	public final Path gameDirectory;
	public final Font font = new Font();
	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

	/** The host creates the client once per game; it becomes the instance. */
	public Minecraft(Path gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Closes the old screen (removed) and opens the new one at the window size. */
	public void setScreen(Screen next) {
		Screen old = screen;
		if (old != null && old != next) {
			old.removed();
		}
		screen = next;
		if (next != null) {
			next.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
		}
	}

	public RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}
}
