// Stand-in for the game's class net.minecraft.client.gui.screens.inventory.InventoryScreen: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends AbstractContainerScreen<net.minecraft.world.inventory.InventoryMenu> {
}
