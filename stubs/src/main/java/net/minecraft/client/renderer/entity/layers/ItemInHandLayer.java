// Stand-in for the game's class net.minecraft.client.renderer.entity.layers.ItemInHandLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> {
}
