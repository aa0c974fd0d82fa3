// Stand-in for the game's class net.minecraft.client.player.LocalPlayer: only what the mod calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
}
