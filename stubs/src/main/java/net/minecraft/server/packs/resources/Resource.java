// Stand-in for the game's class net.minecraft.server.packs.resources.Resource: only what the mod calls.
package net.minecraft.server.packs.resources;

public interface Resource {
}
