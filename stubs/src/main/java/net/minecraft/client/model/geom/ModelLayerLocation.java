// Stand-in for the game's class net.minecraft.client.model.geom.ModelLayerLocation: only what the mod calls.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
