// Stand-in game: the client verbs key, screen, click, type and render.
package standin;

import com.lowdragmc.lowdraglib2.gui.holder.ModularUIScreen;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderRecorder;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

final class ClientVerbs {
	private ClientVerbs() {
	}

	static void register(Game game) {
		// A press is read on the next client tick, so the key verb runs that tick.
		game.verbs.put("key", args -> {
			KeyMapping key = game.keyMappings.stream().filter(mapping -> String.valueOf((char) mapping.getKeyCode()).equalsIgnoreCase(args[0]))
					.findFirst().orElseThrow(() -> new IllegalArgumentException("No key mapping on " + args[0]));
			Screen before = game.minecraft.screen;
			key.press();
			game.out.println("Pressed " + key.getName() + " (" + (char) key.getKeyCode() + ") and ticked once");
			game.tick();
			reportScreenChange(game, before);
		});
		game.verbs.put("screen", args -> printScreen(game));
		game.verbs.put("click", args -> {
			// "TEXT #N" takes the Nth button with that text; otherwise an active one is preferred.
			String joined = String.join(" ", args);
			int nth = joined.matches(".* #\\d+") ? Integer.parseInt(joined.substring(joined.lastIndexOf('#') + 1)) : 0;
			String text = nth > 0 ? joined.substring(0, joined.lastIndexOf(" #")) : joined;
			List<Button> buttons = elements(game, Button.class);
			List<Button> exact = buttons.stream().filter(candidate -> candidate.getText().getString().equals(text)).toList();
			List<Button> matches = !exact.isEmpty() ? exact
					: buttons.stream().filter(candidate -> candidate.getText().getString().startsWith(text)).toList();
			if (matches.size() < Math.max(1, nth)) {
				throw new IllegalArgumentException("No button \"" + joined + "\"");
			}
			Button button = nth > 0 ? matches.get(nth - 1) : matches.stream().filter(Button::isActive).findFirst().orElse(matches.getFirst());
			Screen before = game.minecraft.screen;
			game.out.println((button.isActive() ? "Clicked \"" : "Button \"") + button.getText().getString() + (button.isActive() ? "\"" : "\" is inactive"));
			button.click();
			reportScreenChange(game, before);
		});
		game.verbs.put("type", args -> {
			List<TextField> fields = elements(game, TextField.class);
			int number = Integer.parseInt(args[0]);
			if (number < 1 || number > fields.size()) {
				throw new IllegalArgumentException("No field " + number + "; the screen has " + fields.size());
			}
			String text = String.join(" ", List.of(args).subList(1, args.length));
			fields.get(number - 1).type(text);
			game.out.println("Typed \"" + text + "\" into field " + number);
		});
		game.verbs.put("render", args -> render(game));
	}

	private static void reportScreenChange(Game game, Screen before) {
		Screen now = game.minecraft.screen;
		if (now != before) {
			game.out.println(now == null ? "Screen closed" : "Screen opened: " + now.getTitle().getString());
		}
	}

	/** The open screen's UI elements of one kind, in tree order; none when no LDLib screen is open. */
	private static <T extends UIElement> List<T> elements(Game game, Class<T> type) {
		if (!(game.minecraft.screen instanceof ModularUIScreen screen)) {
			throw new IllegalStateException("No screen open");
		}
		return screen.getModularUI().getUI().getRootElement().getDescendants().stream()
				.filter(type::isInstance).map(type::cast).toList();
	}

	private static void printScreen(Game game) {
		Screen screen = game.minecraft.screen;
		if (screen == null) {
			game.out.println("No screen open");
			return;
		}
		game.out.println("Screen: " + screen.getTitle().getString());
		if (!(screen instanceof ModularUIScreen modular)) {
			return;
		}
		int field = 0;
		for (UIElement element : modular.getModularUI().getUI().getRootElement().getDescendants()) {
			if (element instanceof Label label) {
				game.out.println("  " + label.getValue().getString());
			} else if (element instanceof Button button) {
				game.out.println("  [" + button.getText().getString() + "]" + (button.isActive() ? "" : " (inactive)"));
			} else if (element instanceof TextField text) {
				game.out.println("  field " + ++field + ": \"" + text.getValue() + "\"" + (text.isFocused() ? " (focused)" : ""));
			}
		}
	}

	/** One frame: the level stage at the local player's eyes, then the open screen; prints what was drawn. */
	private static void render(Game game) {
		if (game.minecraft.player == null) {
			throw new IllegalStateException("No local player");
		}
		RenderRecorder.clear();
		Camera camera = new Camera();
		Vec3 eyes = game.minecraft.player.getEyePosition();
		camera.setPosition(eyes);
		// Only the AFTER_PARTICLES stage is posted, once, with a fresh PoseStack and an unrotated
		// camera at the eyes. NeoForge posts every stage each frame, with the view's pose and
		// rotation.
		NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), camera));
		if (game.minecraft.screen != null) {
			GuiGraphics graphics = new GuiGraphics();
			// The mouse is fixed at 0, 0 and the partial tick at 0. Minecraft passes the real
			// cursor position and frame fraction.
			game.minecraft.screen.render(graphics, 0, 0, 0.0F);
			game.out.println("Screen " + game.minecraft.screen.getTitle().getString() + " drawn (" + graphics.fills().size() + " fills)");
		}
		List<RenderRecorder.Box> boxes = RenderRecorder.boxes();
		List<RenderRecorder.Label> labels = RenderRecorder.labels();
		if (boxes.isEmpty() && labels.isEmpty()) {
			game.out.println("Nothing drawn in the world");
			return;
		}
		long beams = boxes.stream().filter(ClientVerbs::beam).count();
		game.out.println("Drew " + (boxes.size() - beams) + " line boxes and " + beams + " beam boxes");
		for (Group group : groups(boxes)) {
			game.out.println("  " + group);
		}
		for (RenderRecorder.Label label : labels) {
			Vector3f anchor = label.pose().transformPosition(new Vector3f());
			game.out.println(String.format(Locale.ROOT, "  label \"%s\" #%06X at %.1f %.1f %.1f", label.text(), label.color() & 0xFFFFFF,
					anchor.x + eyes.x, anchor.y + eyes.y, anchor.z + eyes.z));
		}
	}

	/** Beams stand on a square footprint; line pieces are one block long and thinner across. */
	private static boolean beam(RenderRecorder.Box box) {
		return Math.abs((box.maxX() - box.minX()) - (box.maxZ() - box.minZ())) < 1.0E-6D;
	}

	/** Consecutive boxes of one colour are one shape (lines, then beams); a line after beams starts the next. */
	private static List<Group> groups(List<RenderRecorder.Box> boxes) {
		List<Group> groups = new ArrayList<>();
		Group current = null;
		for (RenderRecorder.Box box : boxes) {
			int color = Math.round(box.red() * 255) << 16 | Math.round(box.green() * 255) << 8 | Math.round(box.blue() * 255);
			if (current == null || current.color != color || !beam(box) && current.beams > 0) {
				current = new Group(color, box.alpha());
				groups.add(current);
			}
			current.add(box);
		}
		return groups;
	}

	private static final class Group {
		final int color;
		final float alpha;
		int lines, beams;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

		Group(int color, float alpha) {
			this.color = color;
			this.alpha = alpha;
		}

		void add(RenderRecorder.Box box) {
			if (beam(box)) {
				beams++;
			} else {
				lines++;
			}
			minX = Math.min(minX, box.minX());
			minY = Math.min(minY, box.minY());
			minZ = Math.min(minZ, box.minZ());
			maxX = Math.max(maxX, box.maxX());
			maxY = Math.max(maxY, box.maxY());
			maxZ = Math.max(maxZ, box.maxZ());
		}

		@Override
		public String toString() {
			return String.format(Locale.ROOT, "#%06X alpha %.2f: %d lines, %d beams, x %.2f..%.2f y %.2f..%.2f z %.2f..%.2f",
					color, alpha, lines, beams, minX, maxX, minY, maxY, minZ, maxZ);
		}
	}
}
