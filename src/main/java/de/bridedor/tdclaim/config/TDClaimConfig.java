/*
 * Defines the server config spec and turns its current values into a ResolvedConfig.
 * resolveCurrent snapshots every spec value into a RawConfig and hands it to resolve. resolve
 * rechecks numeric ranges, the palette and the shop marker, throwing IllegalArgumentException on
 * any violation, then looks up the selection tool item and parses the colours. RawConfig, with its
 * defaults and single-field copy methods, lets package code build and vary resolve's input without
 * a loaded spec. spawnWaypointEnabled is read straight from the spec and is not part of the
 * resolved record.
 */
package de.bridedor.tdclaim.config;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Server configuration values and their validation. */
public final class TDClaimConfig {
	public static final String DEFAULT_SELECTION_TOOL = "tdclaim:claim_tool";
	/**
	 * Shared by the spec default and RawConfig.defaults, so both start from the same six colours.
	 */
	private static final List<String> DEFAULT_PALETTE = List.of(
			"#00E5FF", "#FF4081", "#76FF03", "#E040FB", "#FF9100", "#40C4FF"
	);
	private static final ModConfigSpec.ConfigValue<String> SELECTION_TOOL;
	private static final ModConfigSpec.IntValue VISUALIZATION_RANGE;
	private static final ModConfigSpec.IntValue MAX_SYNCHRONIZED_CLAIMS;
	private static final ModConfigSpec.IntValue LIST_PAGE_SIZE;
	private static final ModConfigSpec.ConfigValue<String> SELECTION_COLOR;
	private static final ModConfigSpec.ConfigValue<List<? extends String>> CLAIM_PALETTE;
	private static final ModConfigSpec.IntValue DENIAL_COOLDOWN;
	private static final ModConfigSpec.IntValue SPAWN_PROTECTION_RADIUS;
	private static final ModConfigSpec.IntValue MOB_FREE_RADIUS;
	private static final ModConfigSpec.ConfigValue<String> SHOP_MARKER;
	private static final ModConfigSpec.BooleanValue SPAWN_WAYPOINT_ENABLED;
	public static final ModConfigSpec SPEC;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		SELECTION_TOOL = builder
				.comment("Registered item used by operators to select claim corners.")
				.define("selectionTool", DEFAULT_SELECTION_TOOL, TDClaimConfig::isResourceLocation);
		VISUALIZATION_RANGE = builder.defineInRange("visualizationRange", 96, 1, 512);
		// The upper bound 256 matches the check in resolve.
		MAX_SYNCHRONIZED_CLAIMS = builder.defineInRange("maxSynchronizedClaims", 256, 1, 256);
		LIST_PAGE_SIZE = builder.defineInRange("listPageSize", 12, 1, 50);
		SELECTION_COLOR = builder.define("selectionColor", "#FFD700", TDClaimConfig::isRgb);
		// The arguments are the default list, the default for a newly added element, and a
		// per-element validator requiring each entry to parse as an RGB colour.
		CLAIM_PALETTE = builder.defineList(
				"claimColorPalette",
				DEFAULT_PALETTE,
				() -> "#00E5FF",
				TDClaimConfig::isRgb
		);
		// At 20 ticks per second the default is one second and the maximum, 1200, is one minute.
		DENIAL_COOLDOWN = builder.defineInRange("deniedMessageCooldownTicks", 20, 1, 1200);
		SPAWN_PROTECTION_RADIUS = builder
				.comment("Square block radius around the overworld spawn protected outside explicit TDClaims. 0 disables it.")
				.defineInRange("spawnProtectionRadius", 0, 0, 30_000_000);
		MOB_FREE_RADIUS = builder
				.comment("Square block radius around the overworld spawn in which rule-based mob spawns are vetoed and "
						+ "mob-driven explosions, griefing, and Enderman block theft are suppressed. Player actions and "
						+ "chunk claims are not restricted; /summon is exempt. 0 disables it.")
				.defineInRange("mobFreeRadius", 0, 0, 30_000_000);
		// Same marker rule that resolve enforces: 1 to 64 characters from lowercase letters,
		// digits, underscore, dot and hyphen.
		SHOP_MARKER = builder.define("shopSignMarker", "tdeconemy_shop", TDClaimConfig::isMarker);
		SPAWN_WAYPOINT_ENABLED = builder
				.comment("Send every joining player a Xaero's Minimap waypoint named \"Spawn\" at the overworld world spawn. "
						+ "Needs Xaero's Minimap on the client; ignored otherwise.")
				.define("spawnWaypointEnabled", true);
		SPEC = builder.build();
	}

	private TDClaimConfig() {
	}

	public static boolean spawnWaypointEnabled() {
		return SPAWN_WAYPOINT_ENABLED.get();
	}

	public static ResolvedConfig resolveCurrent(Consumer<String> invalidToolWarning) {
		// Each value is read at call time, so the result is a snapshot; a later config reload
		// needs another call.
		return resolve(new RawConfig(
				SELECTION_TOOL.get(),
				VISUALIZATION_RANGE.get(),
				MAX_SYNCHRONIZED_CLAIMS.get(),
				LIST_PAGE_SIZE.get(),
				SELECTION_COLOR.get(),
				CLAIM_PALETTE.get().stream().map(String::valueOf).toList(),
				DENIAL_COOLDOWN.get(),
				SPAWN_PROTECTION_RADIUS.get(),
				MOB_FREE_RADIUS.get(),
				SHOP_MARKER.get()
		), invalidToolWarning);
	}

	static ResolvedConfig resolve(RawConfig raw, Consumer<String> invalidToolWarning) {
		// Repeats the spec's bounds so a RawConfig built without the spec is checked too. Only
		// these bounds apply here: visualizationRange and the cooldown need only be positive. For
		// example, withListPageSize(50) resolves, while 51 or 0 throws.
		if (raw.visualizationRange() <= 0
				|| raw.maxSynchronizedClaims() <= 0
				|| raw.maxSynchronizedClaims() > 256
				|| raw.listPageSize() <= 0
				|| raw.listPageSize() > 50
				|| raw.deniedMessageCooldownTicks() <= 0
				|| raw.spawnProtectionRadius() < 0
				|| raw.mobFreeRadius() < 0) {
			throw new IllegalArgumentException("TDClaim numeric config value is outside its supported range");
		}
		// The spec accepts an empty list, but resolution rejects it.
		if (raw.claimColorPalette().isEmpty()) {
			throw new IllegalArgumentException("TDClaim claim color palette must not be empty");
		}
		if (!isMarker(raw.shopSignMarker())) {
			throw new IllegalArgumentException("Invalid TDClaim shop sign marker");
		}
		// The tool is resolved before the colours are parsed, so the warning can fire even if a
		// bad colour then makes resolve throw.
		Item selectionTool = resolveItem(raw.selectionTool(), invalidToolWarning);
		// Each entry goes through RgbColor.parse; an entry that doesn't parse throws out of
		// resolve.
		List<RgbColor> palette = raw.claimColorPalette().stream().map(RgbColor::parse).toList();
		return new ResolvedConfig(
				selectionTool,
				raw.visualizationRange(),
				raw.maxSynchronizedClaims(),
				raw.listPageSize(),
				RgbColor.parse(raw.selectionColor()),
				palette,
				raw.deniedMessageCooldownTicks(),
				raw.spawnProtectionRadius(),
				raw.mobFreeRadius(),
				raw.shopSignMarker()
		);
	}

	/** Falls back to the golden hoe, after a warning, when the configured tool is not a registered item. */
	private static Item resolveItem(String configuredId, Consumer<String> invalidToolWarning) {
		// tryParse returns null for malformed text, so for example "Bad Tool!" skips the registry
		// lookup and goes straight to the warning and golden hoe fallback, just like an id that
		// parses but isn't registered.
		ResourceLocation id = ResourceLocation.tryParse(configuredId);
		if (id != null) {
			Optional<Item> registered = BuiltInRegistries.ITEM.getOptional(id);
			if (registered.isPresent()) {
				return registered.get();
			}
		}
		invalidToolWarning.accept(configuredId);
		return Items.GOLDEN_HOE;
	}

	private static boolean isResourceLocation(Object value) {
		// Non-String values, including null, are rejected.
		return value instanceof String string && ResourceLocation.tryParse(string) != null;
	}

	private static boolean isRgb(Object value) {
		// A colour counts as valid exactly when RgbColor.parse doesn't throw
		// IllegalArgumentException; String.valueOf turns null into the text "null" before parsing.
		try {
			RgbColor.parse(String.valueOf(value));
			return true;
		} catch (IllegalArgumentException exception) {
			return false;
		}
	}

	private static boolean isMarker(Object value) {
		// matches tests the whole string, so "shop marker" fails on the space and an empty string
		// fails the minimum length of 1.
		return value instanceof String string && string.matches("[a-z0-9_.-]{1,64}");
	}

	record RawConfig(
			String selectionTool,
			int visualizationRange,
			int maxSynchronizedClaims,
			int listPageSize,
			String selectionColor,
			List<String> claimColorPalette,
			int deniedMessageCooldownTicks,
			int spawnProtectionRadius,
			int mobFreeRadius,
			String shopSignMarker
	) {
		RawConfig {
			// List.copyOf makes the palette immutable and throws NullPointerException for a null
			// list or null element.
			claimColorPalette = List.copyOf(claimColorPalette);
		}

		/**
		 * These match the spec's declared defaults field for field.
		 */
		static RawConfig defaults() {
			return new RawConfig(
					DEFAULT_SELECTION_TOOL,
					96,
					256,
					12,
					"#FFD700",
					DEFAULT_PALETTE,
					20,
					0,
					0,
					"tdeconemy_shop"
			);
		}

		/**
		 * Each with-method returns a new record that differs in just one field. selectionColor,
		 * deniedMessageCooldownTicks and shopSignMarker have no such method and must be set
		 * through the constructor.
		 */
		RawConfig withSelectionTool(String value) {
			return new RawConfig(
					value,
					visualizationRange,
					maxSynchronizedClaims,
					listPageSize,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					mobFreeRadius,
					shopSignMarker
			);
		}

		RawConfig withVisualizationRange(int value) {
			return new RawConfig(
					selectionTool,
					value,
					maxSynchronizedClaims,
					listPageSize,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					mobFreeRadius,
					shopSignMarker
			);
		}

		RawConfig withMaxSynchronizedClaims(int value) {
			return new RawConfig(
					selectionTool,
					visualizationRange,
					value,
					listPageSize,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					mobFreeRadius,
					shopSignMarker
			);
		}

		RawConfig withListPageSize(int value) {
			return new RawConfig(
					selectionTool,
					visualizationRange,
					maxSynchronizedClaims,
					value,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					mobFreeRadius,
					shopSignMarker
			);
		}

		/**
		 * The given list is copied again by the compact constructor, so later changes to it don't
		 * affect the new record.
		 */
		RawConfig withClaimColorPalette(List<String> value) {
			return new RawConfig(
					selectionTool,
					visualizationRange,
					maxSynchronizedClaims,
					listPageSize,
					selectionColor,
					value,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					mobFreeRadius,
					shopSignMarker
			);
		}

		RawConfig withSpawnProtectionRadius(int value) {
			return new RawConfig(
					selectionTool,
					visualizationRange,
					maxSynchronizedClaims,
					listPageSize,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					value,
					mobFreeRadius,
					shopSignMarker
			);
		}

		RawConfig withMobFreeRadius(int value) {
			return new RawConfig(
					selectionTool,
					visualizationRange,
					maxSynchronizedClaims,
					listPageSize,
					selectionColor,
					claimColorPalette,
					deniedMessageCooldownTicks,
					spawnProtectionRadius,
					value,
					shopSignMarker
			);
		}
	}
}
