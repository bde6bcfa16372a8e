// Stand-in for FML's ModConfig: a mod's registered config spec, its side and its file name.
package net.neoforged.fml.config;

import java.util.Locale;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
	public enum Type {
		COMMON,
		CLIENT,
		SERVER,
		STARTUP;

		public String extension() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	private final Type type;
	private final ModConfigSpec spec;
	private final String modId;

	public ModConfig(Type type, ModConfigSpec spec, String modId) {
		this.type = type;
		this.spec = spec;
		this.modId = modId;
	}

	public Type getType() {
		return type;
	}

	public ModConfigSpec getSpec() {
		return spec;
	}

	public String getModId() {
		return modId;
	}

	/** "tdclaim-server.toml": SERVER files go under world/serverconfig, the others under config. */
	public String getFileName() {
		return modId + "-" + type.extension() + ".toml";
	}
}
