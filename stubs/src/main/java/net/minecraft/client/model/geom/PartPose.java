// Stand-in for the game's class net.minecraft.client.model.geom.PartPose: only what the mod calls.
package net.minecraft.client.model.geom;

public class PartPose {
}
