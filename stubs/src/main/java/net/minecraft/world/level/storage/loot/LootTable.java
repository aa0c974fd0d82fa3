// Stand-in for the game's class net.minecraft.world.level.storage.loot.LootTable: only what the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
