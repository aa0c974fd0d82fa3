// Stand-in for the game's class net.minecraft.core.registries.Registries: only what the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
