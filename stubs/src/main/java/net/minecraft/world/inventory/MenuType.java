// Stand-in for the game's class net.minecraft.world.inventory.MenuType: only what the mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }
}
