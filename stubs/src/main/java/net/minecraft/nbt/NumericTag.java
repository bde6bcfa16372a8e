// Stand-in for Minecraft's NumericTag: common base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	public abstract Number getAsNumber();

	public int getAsInt() {
		return getAsNumber().intValue();
	}

	public byte getAsByte() {
		return getAsNumber().byteValue();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof NumericTag tag && tag.getId() == getId() && tag.getAsNumber().equals(getAsNumber());
	}

	@Override
	public int hashCode() {
		return getAsNumber().hashCode();
	}
}
