// Stand-in for the game's class net.minecraft.world.level.Level: only what the mod calls.
package net.minecraft.world.level;

public abstract class Level implements BlockGetter {
    public enum ExplosionInteraction {
        ;
    }
}
