// Stand-in for the game's class net.minecraft.server.packs.resources.ResourceManagerReloadListener: told when resources reload.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
