// Stand-in for the game's class net.minecraft.client.renderer.entity.LivingEntityRenderer: poses the model and emits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    @Override
    public void render(T e, float entityYaw, float pt, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        float bodyYaw = e.yBodyRotO + (e.yBodyRot - e.yBodyRotO) * pt;
        float bob = e.tickCount + pt;
        setupRotations(e, pose, bob, bodyYaw, pt, 1f);
        // model space is y-down, in pixels of 1/16 block
        pose.scale(-1f, -1f, 1f);
        scale(e, pose, pt);
        pose.translate(0f, -1.5f, 0f);
        float limbSwing = e.walkAnimation.position(pt);
        float limbAmount = Math.min(1f, e.walkAnimation.speed(pt));
        model.prepareMobModel(e, limbSwing, limbAmount, pt);
        model.setupAnim(e, limbSwing, limbAmount, bob, e.yHeadRot - bodyYaw, e.getXRot());
        boolean visible = isBodyVisible(e);
        RenderType type = getRenderType(e, visible, false, false);
        if (type != null) {
            // A hurt or dying entity gets row 0 here; the game packs row 3 with the white-flash
            // progress.
            int overlay = e.hurtTime > 0 || e.deathTime > 0 ? OverlayTexture.pack(0, 0) : OverlayTexture.NO_OVERLAY;
            model.renderToBuffer(pose, buffers.getBuffer(type), light, overlay, 0xFFFFFFFF);
        }
        if (!e.isSpectator()) renderLayers(e, pose, buffers, light, pt);
        pose.popPose();
        super.render(e, entityYaw, pt, pose, buffers, light);
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {
    }

    /** Host: the render layers of this renderer (held items, ...), in the entity's posed space. */
    protected void renderLayers(T entity, PoseStack pose, MultiBufferSource buffers, int light, float partialTick) {
    }

    protected void setupRotations(T entity, PoseStack pose, float bob, float yaw, float partialTick, float scale) {
        // This stub turns by body yaw only; the game also tips dying entities over and turns
        // sleeping ones.
        pose.mulPose(Axis.YP.rotationDegrees(180f - yaw));
    }

    protected boolean isBodyVisible(T entity) {
        return !entity.isInvisible();
    }

    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) return RenderType.entityTranslucent(getTextureLocation(entity));
        // A visible body always gets entityCutoutNoCull here; the game asks the model for its
        // render type.
        return bodyVisible ? RenderType.entityCutoutNoCull(getTextureLocation(entity)) : null;
    }
}
