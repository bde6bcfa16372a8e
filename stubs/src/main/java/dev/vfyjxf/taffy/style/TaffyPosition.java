// Stand-in for the Taffy layout position enum: in flow or absolute.
package dev.vfyjxf.taffy.style;

public enum TaffyPosition {
	RELATIVE,
	ABSOLUTE
}
