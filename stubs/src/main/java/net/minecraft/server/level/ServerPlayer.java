// Stand-in for the game's class net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}
