/*
 * Registers the single claim tool item under the tdclaim namespace and adds it to the tools and
 * utilities creative tab. register attaches both the deferred register and the tab listener to the
 * bus it is given.
 */
package de.bridedor.tdclaim.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TDClaimItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tdclaim");

    /**
     * stacksTo(1) keeps the tool from stacking, so each stack holds one tool.
     */
    public static final DeferredItem<Item> CLAIM_TOOL = ITEMS.registerSimpleItem(
            "claim_tool",
            new Item.Properties().stacksTo(1)
    );

    private TDClaimItems() {
    }

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
        bus.addListener(TDClaimItems::addCreativeTabContent);
    }

    private static void addCreativeTabContent(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each creative tab, and every tab except tools and utilities is
        // skipped.
        if (event.getTabKey().equals(CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            event.accept(CLAIM_TOOL.get());
        }
    }
}
