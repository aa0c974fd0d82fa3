// Stand-in for the game's class net.minecraft.client.gui.screens.MenuScreens: the screen factory of each menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    /** Host: menu type -> screen factory (filled from RegisterMenuScreensEvent). */
    public static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    static { // the game's own screens (only the menu types the mod opens)
        SCREENS.put(MenuType.GENERIC_9x3, (ScreenConstructor<ChestMenu, ContainerScreen>) ContainerScreen::new);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    /** Host: opens the screen registered for the menu's type on Minecraft; false when none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean openScreen(AbstractContainerMenu menu, Minecraft minecraft, Component title) {
        ScreenConstructor ctor = SCREENS.get(menu.getType());
        if (ctor == null || minecraft.player == null) return false;
        minecraft.setScreen(ctor.create(menu, minecraft.player.getInventory(), title));
        return true;
    }
}
