/*
 * Shows a 300 by 110 panel with a message label and two buttons over a parent screen, and runs the
 * given action only when the accept button is clicked. The public constructor creates the root
 * element and passes it both to the superclass, inside a ModularUI, and to this screen, so init
 * can rebuild the children of that same root on every call. Accepting, cancelling and closing all
 * set the parent screen again. Accept does that before running the action.
 */
package de.bridedor.tdclaim.client;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Asks before a destructive admin action. Both buttons return to the parent screen; confirm then
 * runs the accepted action.
 */
@OnlyIn(Dist.CLIENT)
final class ClaimConfirmationScreen extends TDClaimScreen {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 110;
    private static final int TEXT_COLOR = 0xFFF2F2F2;

    private final Screen parent;
    private final Component message;
    private final Runnable accepted;
    private final UIElement root;

    ClaimConfirmationScreen(Screen parent, Component message, Runnable accepted) {
        this(parent, message, accepted, new UIElement());
    }

    /**
     * The root arrives as an argument because it must exist before the super call wraps it in the
     * ModularUI, and no field can be set before super runs.
     */
    private ClaimConfirmationScreen(Screen parent, Component message, Runnable accepted, UIElement root) {
        super(ModularUI.of(UI.of(root), Minecraft.getInstance().player), Component.translatable("screen.tdclaim.confirm.title"));
        this.parent = parent;
        this.message = message;
        this.accepted = accepted;
        this.root = root;
        root.layout(layout -> layout.width(PANEL_WIDTH).height(PANEL_HEIGHT));
    }

    @Override
    public void init() {
        super.init();
        // init can run again on the same screen, as Minecraft does on a resize, so the old label
        // and buttons are removed first or they would be added twice.
        root.clearAllChildren();
        Label label = new Label().setValue(message);
        ClaimAdminScreen.place(label, 14, 14, PANEL_WIDTH - 28, 50);
        label.style(style -> style.color(TEXT_COLOR));
        root.addChild(label);
        // The parent is shown before the action runs, so a screen the action opens is not replaced
        // by the parent afterwards.
        addButton(Component.translatable("screen.tdclaim.confirm.accept"), 14, () -> {
            returnToParent();
            accepted.run();
        });
        // Each button is 300 / 2 - 18 = 132 wide, so accept spans x 14..146 and cancel spans
        // 154..286, leaving a 14-pixel margin on both sides.
        addButton(Component.translatable("screen.tdclaim.confirm.cancel"), PANEL_WIDTH / 2 + 4, this::returnToParent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // Centres the panel: on a 400 by 240 scaled window, left = 50 and top = 65.
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        renderContentPanel(graphics, left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT);
    }

    @Override
    public void onClose() {
        // Escape also returns to the parent and never runs the accepted action.
        returnToParent();
    }

    private void returnToParent() {
        // minecraft is only set once the screen has been initialised, so before that no screen is
        // switched.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    private void addButton(Component text, int x, Runnable action) {
        Button button = new Button().setText(text).setOnClick(event -> action.run());
        ClaimAdminScreen.place(button, x, PANEL_HEIGHT - 30, PANEL_WIDTH / 2 - 18, 18);
        root.addChild(button);
    }
}
