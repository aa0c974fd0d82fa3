// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterMenuScreensEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class RegisterMenuScreensEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: menu type -> screen factory. */
    public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens = new LinkedHashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> menuType,
            MenuScreens.ScreenConstructor<M, U> factory) {
        screens.put(menuType, factory);
    }

    /** Host: the factories go to MenuScreens, where a menu opened by the server finds its screen. */
    public void apply(Minecraft mc) {
        MenuScreens.SCREENS.putAll(screens);
    }
}
