// Stand-in for the game's class net.minecraft.world.inventory.InventoryMenu: only what the mod calls.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
