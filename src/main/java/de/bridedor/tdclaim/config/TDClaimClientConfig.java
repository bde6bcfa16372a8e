/*
 * Declares client-side rendering options on a NeoForge config spec built once in the static block.
 * Each getter reads the live config value on every call, so it reflects changes as soon as the
 * config reloads. The declared ranges bound what the getters can return, and the opacity getters
 * narrow their doubles to float.
 */
package de.bridedor.tdclaim.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Local rendering preferences. */
public final class TDClaimClientConfig {
	private static final ModConfigSpec.BooleanValue AUTO_SHOW_WITH_SELECTION_TOOL;
	private static final ModConfigSpec.IntValue RENDER_RANGE;
	private static final ModConfigSpec.DoubleValue LINE_OPACITY;
	private static final ModConfigSpec.DoubleValue LINE_WIDTH;
	private static final ModConfigSpec.DoubleValue BEAM_OPACITY;
	private static final ModConfigSpec.DoubleValue BEAM_HEIGHT;
	private static final ModConfigSpec.DoubleValue BEAM_WIDTH;
	private static final ModConfigSpec.BooleanValue SHOW_HIGHLIGHTED_CLAIM_NAME;
	public static final ModConfigSpec SPEC;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		AUTO_SHOW_WITH_SELECTION_TOOL = builder
				.comment("Automatically show claim borders while holding the configured selection tool.")
				.define("autoShowWithSelectionTool", true);
		RENDER_RANGE = builder
				.comment("Client-side render range. The server limit always wins when it is lower.")
				.defineInRange("renderRange", 96, 1, 512);
		// The lower bound of 0.65 keeps lines from being configured fainter than that.
		LINE_OPACITY = builder.defineInRange("lineOpacity", 0.80D, 0.65D, 1.0D);
		LINE_WIDTH = builder.defineInRange("lineWidth", 0.28D, 0.20D, 0.50D);
		BEAM_OPACITY = builder.defineInRange("beamOpacity", 0.28D, 0.05D, 1.0D);
		BEAM_HEIGHT = builder.defineInRange("beamHeight", 6.0D, 0.5D, 64.0D);
		BEAM_WIDTH = builder.defineInRange("beamWidth", 0.20D, 0.04D, 1.0D);
		SHOW_HIGHLIGHTED_CLAIM_NAME = builder.define("showHighlightedClaimName", true);
		// The getters read through this spec's loaded values, so SPEC must be registered and
		// loaded before any getter is called.
		SPEC = builder.build();
	}

	private TDClaimClientConfig() {
	}

	public static boolean autoShowWithSelectionTool() {
		return AUTO_SHOW_WITH_SELECTION_TOOL.get();
	}

	public static int renderRange() {
		return RENDER_RANGE.get();
	}

	public static float lineOpacity() {
		// Narrowed to float, so the default 0.80 comes back as 0.8f.
		return LINE_OPACITY.get().floatValue();
	}

	public static double lineWidth() {
		return LINE_WIDTH.get();
	}

	public static float beamOpacity() {
		return BEAM_OPACITY.get().floatValue();
	}

	public static double beamHeight() {
		return BEAM_HEIGHT.get();
	}

	public static double beamWidth() {
		return BEAM_WIDTH.get();
	}

	public static boolean showHighlightedClaimName() {
		return SHOW_HIGHLIGHTED_CLAIM_NAME.get();
	}
}
