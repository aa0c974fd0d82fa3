// Stand-in for NeoForge's class net.neoforged.neoforge.common.DeferredSpawnEggItem: only what the mod calls.
package net.neoforged.neoforge.common;

public class DeferredSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
}
