// Stand-in for the game's class net.minecraft.server.MinecraftServer: only what the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
