// Stand-in for the game's class net.minecraft.world.inventory.AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
