// Stand-in for the game's class net.minecraft.sounds.SoundEvents: only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
