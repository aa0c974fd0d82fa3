// Stand-in for the game's class net.minecraft.client.model.geom.builders.MeshDefinition: only what the mod calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
