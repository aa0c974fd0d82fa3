// Stand-in for the game's class net.minecraft.client.resources.model.BakedModel: an item/block model (no geometry here).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
