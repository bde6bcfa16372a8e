// Stand-in for blaze3d's VertexConsumer: a target for geometry (the stand-in records draws elsewhere).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
