// Stand-in for the game's class net.minecraft.client.renderer.entity.layers.ItemInHandLayer: target of the mod's mixin.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> {
    /** Draws one hand's item; the host draws nothing. */
    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx, HumanoidArm arm,
            PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
