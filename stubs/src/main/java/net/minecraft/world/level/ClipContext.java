// Stand-in for the game's class net.minecraft.world.level.ClipContext: only what the mod calls.
package net.minecraft.world.level;

public class ClipContext {
    public enum Block {
        ;
    }
    public enum Fluid {
        ;
    }
}
