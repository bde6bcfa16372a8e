/*
 * Declares two client-side key mappings (default keys G and B, both in the tdclaim category) as
 * shared static constants, and registers both when the client's key-mapping registration event
 * fires.
 */
package de.bridedor.tdclaim.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Keybinds:
 * <ul>
 *   <li>G – Admin-Panel oeffnen</li>
 *   <li>B – Claim-Borders ein/aus</li>
 * </ul>
 */
@EventBusSubscriber(modid = "tdclaim", value = Dist.CLIENT)
public final class ClientKeyMappings {

    /**
     * The first string is the translation key for the binding's name and the last is its category
     * heading; KEYSYM with KEY_G makes G the default, which players can rebind.
     */
    public static final KeyMapping OPEN_ADMIN = new KeyMapping(
            "key.tdclaim.open_admin",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            "key.categories.tdclaim");

    public static final KeyMapping TOGGLE_BORDERS = new KeyMapping(
            "key.tdclaim.toggle_borders",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            "key.categories.tdclaim");

    private ClientKeyMappings() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Registering here lists each mapping in the controls screen.
        event.register(OPEN_ADMIN);
        event.register(TOGGLE_BORDERS);
    }
}
