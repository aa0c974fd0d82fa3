// Stand-in for NeoForge's class net.neoforged.neoforge.registries.NeoForgeRegistries: only what the mod calls.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
    public static class Keys {
    }
}
