// Stand-in for the game's class net.minecraft.client.renderer.entity.ThrownItemRenderer: draws a thrown item's sprite (nothing here).
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T> {
    private static final ResourceLocation ITEM_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    public ThrownItemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.15f;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ITEM_ATLAS;
    }
}
