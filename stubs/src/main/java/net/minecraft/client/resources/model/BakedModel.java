// Stand-in for the game's class net.minecraft.client.resources.model.BakedModel: only what the mod calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
