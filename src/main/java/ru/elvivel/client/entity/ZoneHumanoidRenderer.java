/*
 * Draws mobs through a ZoneHumanoidModel built from a baked layer, with the texture chosen per
 * entity by the supplied function. The size factor scales the shadow, the model and the
 * wounded-pose offset. scale lifts sitting and crouching bodies, and setupRotations lays wounded
 * ones flat after the base rotations. Invisible entities are still drawn, but with a translucent
 * render type using the same texture.
 */
package ru.elvivel.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

import ru.elvivel.entity.StalkerNpc;

/**
 * Рендерер для {@link ZoneHumanoidModel}: масштаб под размер, сдвиг для сидячей и
 * крадущейся поз, положение лёжа для раненых. Невидимая сущность рендерится
 * полупрозрачной ({@code entityTranslucent}) той же текстуры.
 */
public class ZoneHumanoidRenderer<T extends Mob> extends HumanoidMobRenderer<T, ZoneHumanoidModel<T>> {
  private final Function<T, ResourceLocation> texture;
  private final float size;

  public ZoneHumanoidRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
      ZoneHumanoidModel.Kind kind, float size, Function<T, ResourceLocation> texture) {
    // Shadow radius is half the size, so size 1.2 gives 0.6.
    super(ctx, new ZoneHumanoidModel<>(ctx.bakeLayer(layer), kind), 0.5f * size);
    this.texture = texture;
    this.size = size;
  }

  @Override
  public ResourceLocation getTextureLocation(T entity) {
    return this.texture.apply(entity);
  }

  @Override
  protected void scale(T entity, PoseStack pose, float partialTick) {
    // The translations below come after the scale, so they are multiplied by size too: at size 2
    // the sitting lift of 0.62 moves the model by 1.24.
    pose.scale(this.size, this.size, this.size);
    Pose p = entity.getPose();
    if (p == Pose.SITTING) {
      pose.translate(0f, 0.62f, 0f);
    } else if (p == Pose.CROUCHING) {
      pose.translate(0f, 0.125f, 0f);
    }
  }

  @Override
  protected void setupRotations(T entity, PoseStack pose, float bob, float yaw, float partialTick,
      float scale) {
    super.setupRotations(entity, pose, bob, yaw, partialTick, scale);
    if (entity.getPose() == StalkerNpc.WOUNDED_POSE) {
      // сдвинуть и повернуть на 90° вокруг X — тело ложится на землю
      pose.translate(0f, 0.15f, -0.95f * this.size);
      pose.mulPose(Axis.XP.rotationDegrees(90f));
    }
  }

  @Override
  protected boolean isBodyVisible(T entity) {
    // тело рисуется всегда; невидимость обрабатывается в getRenderType
    return true;
  }

  @Override
  protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent,
      boolean glowing) {
    // Invisible entities get the translucent type here, since isBodyVisible always reports true.
    if (entity.isInvisible()) {
      return RenderType.entityTranslucent(this.getTextureLocation(entity));
    }
    return super.getRenderType(entity, bodyVisible, translucent, glowing);
  }
}
