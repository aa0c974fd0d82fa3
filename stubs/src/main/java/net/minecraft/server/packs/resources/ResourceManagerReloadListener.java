// Stand-in for the game's class net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
}
