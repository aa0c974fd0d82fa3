package ru.elvivel.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.elvivel.client.GunFx;

/** Эффекты оружия перед рендером предмета в руке: поза, вспышка, дым и трассы от дула. */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * HEAD: every held item, first and third person, is drawn here, so the pose GunFx sets is the
     * one the item model is drawn with.
     */
    @Inject(method = "renderItem", at = @At("HEAD"))
    private void elvivel$gunFx(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx,
                                   boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                                   int light, CallbackInfo ci) {
        GunFx.beforeItem(entity, stack, ctx, leftHand, pose, buffers);
    }
}
