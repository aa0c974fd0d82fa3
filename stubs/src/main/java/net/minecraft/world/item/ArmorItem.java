// Stand-in for the game's class net.minecraft.world.item.ArmorItem: only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public enum Type {
        ;
    }
}
