// Stand-in for the game's interface net.minecraft.world.level.storage.WorldData: only what the mod calls.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
