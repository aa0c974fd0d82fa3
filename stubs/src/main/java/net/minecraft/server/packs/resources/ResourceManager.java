// Stand-in for the game's class net.minecraft.server.packs.resources.ResourceManager: only what the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
