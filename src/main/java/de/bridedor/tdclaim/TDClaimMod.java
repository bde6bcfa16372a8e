/*
 * Mod entry point. The constructor registers items, the server and client config specs and the
 * network registration listener. It registers Open Parties and Claims compatibility only when that
 * mod is loaded. It also runs an optional GameTest bootstrap, found by reflection and gated by a
 * JVM system property.
 */
package de.bridedor.tdclaim;

import com.mojang.logging.LogUtils;

import de.bridedor.tdclaim.compat.OpenPACCompat;
import de.bridedor.tdclaim.config.TDClaimClientConfig;
import de.bridedor.tdclaim.config.TDClaimConfig;
import de.bridedor.tdclaim.network.ClaimNetwork;
import de.bridedor.tdclaim.registry.TDClaimItems;

import java.lang.reflect.InvocationTargetException;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(TDClaimMod.MOD_ID)
public final class TDClaimMod {
    public static final String MOD_ID = "tdclaim";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TDClaimMod(IEventBus modBus, ModContainer container) {
        TDClaimItems.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, TDClaimConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, TDClaimClientConfig.SPEC);
        modBus.addListener(ClaimNetwork::register);
        initializeOptionalClaimIntegrations();
        initializeDevelopmentGameTests(modBus, container);
    }

    private static void initializeOptionalClaimIntegrations() {
        // Checks the mod id "openpartiesandclaims"; register is never called when it is absent.
        if (ModList.get().isLoaded("openpartiesandclaims")) {
            OpenPACCompat.register();
        }
    }

    private static void initializeDevelopmentGameTests(IEventBus modBus, ModContainer container) {
        // Boolean.getBoolean reads the JVM system property; only -Dtdclaim.enableGameTests=true
        // continues, and an absent property or any other value skips the bootstrap.
        if (!Boolean.getBoolean("tdclaim.enableGameTests")) {
            return;
        }
        try {
            // Loading by name lets the bootstrap class be missing from the runtime classpath.
            Class<?> bootstrap = Class.forName("de.bridedor.tdclaim.gametest.TDClaimTestFrameworkBootstrap");
            // Calls a static initialize(IEventBus, ModContainer), so the receiver is null.
            bootstrap.getMethod("initialize", IEventBus.class, ModContainer.class)
                    .invoke(null, modBus, container);
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            // A missing class is ignored, but a class that is present with no matching method, or
            // with an initialize that throws, stops mod construction.
            throw new IllegalStateException("Could not initialize TDClaim development GameTests", exception);
        }
    }
}
