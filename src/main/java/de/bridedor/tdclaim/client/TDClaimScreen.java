/*
 * Base for the mod's ModularUI screens. It paints a shared backdrop behind every screen and offers
 * subclasses a framed, dotted content panel drawn at the bounds they pass.
 */
package de.bridedor.tdclaim.client;

import com.lowdragmc.lowdraglib2.gui.holder.ModularUIScreen;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

abstract class TDClaimScreen extends ModularUIScreen {
    private static final int BACKDROP_TOP = 0xCC102629;
    private static final int BACKDROP_BOTTOM = 0xE6081214;
    private static final int GOLD_ACCENT = 0xCCCB8945;
    private static final int GRID_DOT = 0x245D7774;
    private static final int PANEL_TOP = 0xF01A2623;
    private static final int PANEL_BOTTOM = 0xF0101716;
    private static final int PANEL_HIGHLIGHT = 0x503F7770;
    private static final int PANEL_SHADOW = 0x60060A09;
    private static final int PANEL_DOT = 0x1852D668;

    protected TDClaimScreen(ModularUI modularUI, Component title) {
        super(modularUI, title);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Layers over the default background: a full-screen gradient, a top accent bar at most 180
        // pixels wide, and a darker 36-pixel band along the bottom.
        graphics.fillGradient(0, 0, width, height, BACKDROP_TOP, BACKDROP_BOTTOM);
        graphics.fill(0, 0, Math.min(width, 180), 2, GOLD_ACCENT);
        graphics.fill(0, height - 36, width, height, 0x18000000);

        for (int y = 18; y < height - 12; y += 24) {
            // Dots lie on a 24-pixel grid with every other row shifted by 12. For example, y=18 is
            // row 0 and starts at x=14, while y=42 is row 1 and starts at x=26.
            int offset = (y / 24 & 1) * 12;
            for (int x = 14 + offset; x < width - 8; x += 24) {
                graphics.fill(x, y, x + 1, y + 1, GRID_DOT);
            }
        }
    }

    protected final void renderContentPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.fillGradient(left, top, right, bottom, PANEL_TOP, PANEL_BOTTOM);
        graphics.fill(left + 1, top + 1, right - 1, top + 2, PANEL_HIGHLIGHT);
        graphics.fill(left + 1, bottom - 3, right - 1, bottom - 1, PANEL_SHADOW);
        // The same staggered pattern uses a 22-pixel grid starting 40 pixels below the top. The
        // first row counts as odd (40/22=1), so it is shifted by 11.
        for (int y = top + 40; y < bottom - 18; y += 22) {
            int offset = ((y - top) / 22 & 1) * 11;
            for (int x = left + 18 + offset; x < right - 14; x += 22) {
                graphics.fill(x, y, x + 1, y + 1, PANEL_DOT);
            }
        }
    }
}
