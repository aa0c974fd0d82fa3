// Stand-in for the game's class net.minecraft.world.entity.LightningBolt: only what the mod calls.
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
