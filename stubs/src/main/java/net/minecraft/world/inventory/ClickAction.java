// Stand-in for the game's class net.minecraft.world.inventory.ClickAction: only what the mod calls.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
