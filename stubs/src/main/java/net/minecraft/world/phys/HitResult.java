// Stand-in for the game's class net.minecraft.world.phys.HitResult: only what the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        ;
    }
}
