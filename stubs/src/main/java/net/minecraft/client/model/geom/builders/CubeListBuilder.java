// Stand-in for the game's class net.minecraft.client.model.geom.builders.CubeListBuilder: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
}
