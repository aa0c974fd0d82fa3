// Stand-in for the game's class net.minecraft.sounds.SoundEvent: only what the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
