/*
 * Holds the client's latest admin state and visualization snapshot in static fields that the
 * renderer and tick handler read. updateAdmin rejects an authorized state whose revision is older
 * than the stored authorized one. Visualization updates that turn drawing off, and every clear,
 * also empty ClaimGeometryCache so old geometry is not kept.
 */
package de.bridedor.tdclaim.client;

import de.bridedor.tdclaim.network.ClaimAdminStatePayload;
import de.bridedor.tdclaim.network.ClaimVisualizationPayload;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientClaimState {
    /**
     * Null until the first admin payload arrives and again after clear, so readers must check it.
     */
    private static ClaimAdminStatePayload admin;
    /**
     * The default is unauthorized and disabled, so nothing is drawn until the server sends a
     * snapshot.
     */
    private static ClaimVisualizationPayload visualization = new ClaimVisualizationPayload(
            false, false, 0,
            ResourceLocation.withDefaultNamespace("air"), 0xFFD700, List.of(),
            ClaimAdminStatePayload.SelectionSnapshot.empty());

    private ClientClaimState() {
    }

    public static ClaimAdminStatePayload admin() {
        return admin;
    }

    public static boolean updateAdmin(ClaimAdminStatePayload value) {
        // Unauthorized payloads always replace the state, and an equal revision is accepted; false
        // means the payload was ignored.
        if (value.authorized() && admin != null && admin.authorized() && value.revision() < admin.revision()) {
            return false;
        }
        admin = value;
        return true;
    }

    public static ClaimVisualizationPayload visualization() {
        return visualization;
    }

    public static void updateVisualization(ClaimVisualizationPayload value) {
        visualization = value;
        if (!value.authorized() || !value.enabled()) {
            ClaimGeometryCache.clear();
        }
    }

    public static void clearVisualization() {
        visualization = new ClaimVisualizationPayload(
                false, false, 0,
                ResourceLocation.withDefaultNamespace("air"), 0xFFD700, List.of(),
                ClaimAdminStatePayload.SelectionSnapshot.empty());
        ClaimGeometryCache.clear();
    }

    public static void clear() {
        admin = null;
        clearVisualization();
    }
}
