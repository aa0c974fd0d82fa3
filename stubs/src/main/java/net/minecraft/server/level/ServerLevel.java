// Stand-in for the game's class net.minecraft.server.level.ServerLevel: only what the mod calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {
}
