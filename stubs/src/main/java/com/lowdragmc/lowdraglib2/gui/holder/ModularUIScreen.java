// Stand-in for LDLib2's ModularUIScreen: a game screen hosting a ModularUI.
package com.lowdragmc.lowdraglib2.gui.holder;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModularUIScreen extends Screen {
	protected final ModularUI modularUI;

	public ModularUIScreen(ModularUI modularUI, Component title) {
		super(title);
		this.modularUI = modularUI;
	}

	public ModularUI getModularUI() {
		return modularUI;
	}

	@Override
	protected void init() {
		modularUI.init(width, height);
	}

	@Override
	public void tick() {
		super.tick();
		modularUI.tick();
	}

	@Override
	public void removed() {
		super.removed();
		modularUI.detach();
	}
}
