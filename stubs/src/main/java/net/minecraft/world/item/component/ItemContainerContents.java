// Stand-in for the game's class net.minecraft.world.item.component.ItemContainerContents: only what the mod calls.
package net.minecraft.world.item.component;

public class ItemContainerContents {
}
