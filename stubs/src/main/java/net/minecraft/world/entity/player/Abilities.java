// Stand-in for the game's class net.minecraft.world.entity.player.Abilities: only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Creative mode: items are not used up. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
