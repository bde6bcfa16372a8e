// Stand-in for NeoForge's ModContainer: the mod's id and the config specs it registers.
package net.neoforged.fml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final Map<ModConfig.Type, ModConfigSpec> configs = new LinkedHashMap<>();

	public ModContainer(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return modId;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		if (configs.putIfAbsent(type, spec) != null) {
			throw new IllegalStateException("A " + type + " config is already registered for " + modId);
		}
	}

	/** Host hook: the specs registered so far, by config type, in registration order. */
	public Map<ModConfig.Type, ModConfigSpec> getConfigs() {
		return Collections.unmodifiableMap(configs);
	}
}
