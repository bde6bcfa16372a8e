// Stand-in for Minecraft's Fluid: a fluid type.
package net.minecraft.world.level.material;

public class Fluid {
}
