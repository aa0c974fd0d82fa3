// Stand-in for the game's class net.minecraft.world.level.Explosion: what Level.explode returns (the stand-in's explosions break no blocks).
package net.minecraft.world.level;

public class Explosion {
}
