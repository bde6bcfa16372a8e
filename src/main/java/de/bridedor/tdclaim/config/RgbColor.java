package de.bridedor.tdclaim.config;

/**
 * An opaque colour with 0..255 channels, written in the config as "#RRGGBB".
 */
public record RgbColor(int red, int green, int blue) {
	public RgbColor {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
			throw new IllegalArgumentException("RGB channels must be within 0..255");
		}
	}

	/** Throws IllegalArgumentException unless the value is "#" followed by six hex digits. */
	public static RgbColor parse(String value) {
		if (value == null || !value.matches("#[0-9A-Fa-f]{6}")) {
			throw new IllegalArgumentException("Expected a colour as #RRGGBB but got " + value);
		}
		int rgb = Integer.parseInt(value.substring(1), 16);
		return new RgbColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}
}
