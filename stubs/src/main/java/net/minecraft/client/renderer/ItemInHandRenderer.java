// Stand-in for the game's class net.minecraft.client.renderer.ItemInHandRenderer: target of the mod's mixin; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class ItemInHandRenderer {
    /** Draws a held item (first or third person): the host records it and its pose in Minecraft.renderedHeldItems. */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light) {
        if (stack.isEmpty()) return;
        Minecraft.getInstance().renderedHeldItems.add(new Minecraft.HeldItem(entity, stack,
                leftHand ? HumanoidArm.LEFT : HumanoidArm.RIGHT, new Matrix4f(pose.last().pose())));
    }
}
