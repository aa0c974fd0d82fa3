// Stand-in for the game's class net.minecraft.world.entity.SlotAccess: only what the mod calls.
package net.minecraft.world.entity;

public interface SlotAccess {
}
