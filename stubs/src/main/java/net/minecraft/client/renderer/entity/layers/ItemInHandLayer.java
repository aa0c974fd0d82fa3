// Stand-in for the game's class net.minecraft.client.renderer.entity.layers.ItemInHandLayer: target of the mod's mixin.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> {
    /** Host: the held items of a rendered entity, main hand in the right arm (every entity is right-handed here). */
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity) {
        ItemStack right = entity.getMainHandItem(), left = entity.getOffhandItem();
        if (right.isEmpty() && left.isEmpty()) return;
        pose.pushPose();
        renderArmWithItem(entity, right, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, pose, buffers, light);
        renderArmWithItem(entity, left, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, pose, buffers, light);
        pose.popPose();
    }

    /** Draws one hand's item through the ItemInHandRenderer, in its own pose. */
    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx, HumanoidArm arm,
            PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        Minecraft.getInstance().gameRenderer.itemInHandRenderer.renderItem(entity, stack, ctx, arm == HumanoidArm.LEFT,
                pose, buffers, light);
        pose.popPose();
    }
}
