// Stand-in for the game's class net.minecraft.client.renderer.entity.HumanoidMobRenderer: the model plus the held items.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;

public abstract class HumanoidMobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.HumanoidModel<T>> extends MobRenderer<T, M> {
    private final ItemInHandLayer<T, M> itemInHand = new ItemInHandLayer<>();

    public HumanoidMobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }

    @Override
    protected void renderLayers(T entity, PoseStack pose, MultiBufferSource buffers, int light, float partialTick) {
        // Only held items are drawn; the game's humanoid renderer also adds head and elytra
        // layers.
        itemInHand.render(pose, buffers, light, entity);
    }
}
