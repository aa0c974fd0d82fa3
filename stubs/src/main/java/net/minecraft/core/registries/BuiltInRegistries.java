// Stand-in for the game's class net.minecraft.core.registries.BuiltInRegistries: only what the mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
