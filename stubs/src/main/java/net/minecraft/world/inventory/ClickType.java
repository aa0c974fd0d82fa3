// Stand-in for the game's enum net.minecraft.world.inventory.ClickType: the kinds of slot click the stand-in's menus handle.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP
}
