// Stand-in for the game's class net.minecraft.sounds.SoundSource: only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    BLOCKS
}
