/*
 * Renders a mob through a hierarchical model with one fixed texture, scaled by a single size
 * factor given at construction. The same factor sets the shadow radius and the uniform scale of
 * the pose stack.
 */
package ru.elvivel.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/**
 * Рендерер для мобов с {@link HierarchicalModel} и одной текстурой. Модель и тень
 * масштабируются под размер существа.
 */
public class QuadRenderer<T extends Mob> extends MobRenderer<T, HierarchicalModel<T>> {
  private final ResourceLocation texture;
  private final float size;

  public QuadRenderer(EntityRendererProvider.Context ctx, HierarchicalModel<T> model,
      ResourceLocation texture, float size) {
    // Shadow radius grows with size: size 2 gives 0.9.
    super(ctx, model, 0.45f * size);
    this.texture = texture;
    this.size = size;
  }

  @Override
  public ResourceLocation getTextureLocation(T entity) {
    return this.texture;
  }

  @Override
  protected void scale(T entity, PoseStack pose, float partialTick) {
    // Scaling all three axes equally keeps the model's proportions.
    pose.scale(this.size, this.size, this.size);
  }
}
