/*
 * Draws claim boundary lines and corner beams into the world each frame. It also draws the current
 * corner selection and the name of the claim selected in the admin state. render reads the
 * visualization snapshot from ClientClaimState and asks ClaimGeometryCache for boxes near the
 * camera. It queues them as filled debug boxes in one buffer that is flushed once at the end. A
 * running count shared across claims and the selection caps the boxes per frame at
 * MAX_RENDERED_BOXES.
 */
package de.bridedor.tdclaim.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.bridedor.tdclaim.config.TDClaimClientConfig;
import de.bridedor.tdclaim.network.ClaimAdminActionPayload;
import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.network.ClaimVisualizationPayload;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "tdclaim", value = Dist.CLIENT)
public final class ClaimBoundaryRenderer {
    /**
     * Once the per-frame total reaches this, the remaining claims and the selection are skipped.
     */
    private static final int MAX_RENDERED_BOXES = 12_000;
    /**
     * A fixed id for the synthetic selection summary keeps its geometry cache key stable between
     * frames.
     */
    private static final UUID SELECTION_ID = new UUID(0L, 1L);

    private ClaimBoundaryRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Handling only this stage draws the boxes once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        ClaimVisualizationPayload visualization = ClientClaimState.visualization();
        if (!visualization.authorized() || !visualization.enabled()) {
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Geometry is in world coordinates; shifting by the negative camera position makes it
        // camera-relative.
        pose.translate(-camera.x, -camera.y, -camera.z);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugFilledBox());
        // Falls back to ClaimAdminActionPayload.NONE when there is no admin state or no selected
        // claim.
        UUID highlighted = ClientClaimState.admin() == null ? ClaimAdminActionPayload.NONE
                : ClientClaimState.admin().selected().map(detail -> detail.summary().id()).orElse(ClaimAdminActionPayload.NONE);
        int rendered = 0;
        // The server's range is capped by the client's configured range; for example, server 128
        // and config 64 give 64.
        int renderRange = Math.min(visualization.range(), TDClaimClientConfig.renderRange());
        for (var claim : visualization.claims()) {
            if (!claim.dimension().equals(minecraft.level.dimension().location())) {
                continue;
            }
            ClaimGeometryCache.Geometry geometry = ClaimGeometryCache.geometry(
                    minecraft.level, claim, camera.x, camera.y, camera.z, renderRange);
            boolean highlight = claim.id().equals(highlighted);
            // Passing the running total lets renderGeometry stop partway through a claim at the
            // cap; it returns how many boxes it added.
            rendered += renderGeometry(pose, consumer, geometry, claim.color(), highlight, rendered);
            if (highlight && TDClaimClientConfig.showHighlightedClaimName()) {
                renderClaimName(pose, buffers, minecraft, claim, geometry, claim.color());
            }
            if (rendered >= MAX_RENDERED_BOXES) {
                break;
            }
        }
        var selection = selectionSummary(visualization.selection(), minecraft.level.dimension().location());
        if (selection != null && rendered < MAX_RENDERED_BOXES) {
            ClaimGeometryCache.Geometry geometry = ClaimGeometryCache.geometry(
                    minecraft.level, selection, camera.x, camera.y, camera.z, renderRange);
            // The selection is always drawn with highlighted opacity in the snapshot's selection
            // colour.
            renderGeometry(pose, consumer, geometry, visualization.selectionColor(), true, rendered);
        }
        // Ends the filled-box batch so those boxes are drawn this frame, and popPose undoes the
        // camera translation pushed above.
        buffers.endBatch(RenderType.debugFilledBox());
        pose.popPose();
    }

    private static void renderClaimName(
            PoseStack pose,
            MultiBufferSource buffers,
            Minecraft minecraft,
            ClaimAdminStatePayload.ClaimSummary claim,
            ClaimGeometryCache.Geometry geometry,
            int color) {
        // The label is anchored 0.35 above the top of the first beam, so a claim with no beams in
        // range gets no label.
        if (geometry.beams().isEmpty()) {
            return;
        }
        AABB anchor = geometry.beams().getFirst();
        pose.pushPose();
        pose.translate(anchor.getCenter().x, anchor.maxY + 0.35D, anchor.getCenter().z);
        // Turning by the camera orientation makes the text face the viewer. The negative Y scale
        // flips the glyphs upright, and 0.025 shrinks them to world size.
        pose.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
        pose.scale(0.025F, -0.025F, 0.025F);
        var line = Component.literal(claim.name()).getVisualOrderText();
        float width = minecraft.font.width(line);
        // The text is centred by shifting it left half its width, and OR-ing 0xff000000 forces an
        // opaque text colour.
        minecraft.font.drawInBatch(
                line, -width / 2.0F, 0.0F, color | 0xff000000, false, pose.last().pose(),
                buffers, Font.DisplayMode.NORMAL, 0x50000000, LightTexture.FULL_BRIGHT);
        pose.popPose();
    }

    /**
     * Unpacks red, green and blue from the low 24 bits, so 0xFFD700 gives 1.0, 215/255 and 0.
     * Lines are queued before beams, so beams are the first to be cut at the cap. Highlighting
     * raises line opacity by 0.3 and beam opacity by 0.14, each capped at 1.
     */
    private static int renderGeometry(
            PoseStack pose,
            VertexConsumer consumer,
            ClaimGeometryCache.Geometry geometry,
            int packedColor,
            boolean highlighted,
            int alreadyRendered) {
        float red = ((packedColor >> 16) & 255) / 255.0F;
        float green = ((packedColor >> 8) & 255) / 255.0F;
        float blue = (packedColor & 255) / 255.0F;
        float lineAlpha = highlighted
                ? Math.min(1.0F, TDClaimClientConfig.lineOpacity() + 0.3F)
                : TDClaimClientConfig.lineOpacity();
        int rendered = 0;
        for (AABB box : geometry.lines()) {
            if (alreadyRendered + rendered >= MAX_RENDERED_BOXES) {
                break;
            }
            LevelRenderer.addChainedFilledBoxVertices(
                    pose, consumer, box.minX, box.minY, box.minZ,
                    box.maxX, box.maxY, box.maxZ, red, green, blue, lineAlpha);
            rendered++;
        }
        for (AABB box : geometry.beams()) {
            if (alreadyRendered + rendered >= MAX_RENDERED_BOXES) {
                break;
            }
            LevelRenderer.addChainedFilledBoxVertices(
                    pose, consumer, box.minX, box.minY, box.minZ,
                    box.maxX, box.maxY, box.maxZ, red, green, blue,
                    highlighted ? Math.min(1.0F, TDClaimClientConfig.beamOpacity() + 0.14F) : TDClaimClientConfig.beamOpacity());
            rendered++;
        }
        return rendered;
    }

    /**
     * Turns the selection corners into a claim-shaped rectangle. A missing second corner yields a
     * single column at the first corner. Both corners must lie in the given dimension, otherwise
     * the result is null. Min/max ordering makes the result valid whichever corner came first:
     * (10,5) and (2,8) give min (2,5) and max (10,8).
     */
    private static ClaimAdminStatePayload.ClaimSummary selectionSummary(
            ClaimAdminStatePayload.SelectionSnapshot selection,
            ResourceLocation dimension) {
        if (selection.first().isEmpty()) {
            return null;
        }
        var first = selection.first().orElseThrow();
        var second = selection.second().orElse(first);
        if (!first.dimension().equals(dimension) || !second.dimension().equals(dimension)) {
            return null;
        }
        return new ClaimAdminStatePayload.ClaimSummary(
                SELECTION_ID, "selection", dimension,
                Math.min(first.x(), second.x()), Math.min(first.z(), second.z()),
                Math.max(first.x(), second.x()), Math.max(first.z(), second.z()), 0xFFD700);
    }
}
