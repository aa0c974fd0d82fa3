// Stand-in for NeoForge's class net.neoforged.neoforge.client.gui.ModListScreen: an empty screen that returns to its parent.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModListScreen extends Screen {
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen) {
        super(Component.translatable("fml.menu.mods.title"));
        this.parentScreen = parentScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parentScreen);
    }
}
