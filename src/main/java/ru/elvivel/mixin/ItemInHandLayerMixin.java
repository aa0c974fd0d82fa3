package ru.elvivel.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.elvivel.belt.DetectorSlot;
import ru.elvivel.entity.StalkerNpc;

/** Скрывает детектор во второй руке и предметы в руках раненого сталкера. */
@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin {

    /**
     * Cancelling at HEAD skips rendering for this one hand only. The other arm is still drawn.
     */
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true, require = 0)
    private void elvivel$hideDetector(LivingEntity entity, ItemStack stack,
                                          ItemDisplayContext ctx, HumanoidArm arm,
                                          PoseStack pose, MultiBufferSource buffers,
                                          int light, CallbackInfo ci) {
        // require=0: если сигнатура в новой версии изменилась — не падаем, просто не скрываем
        if (stack == entity.getOffhandItem() && DetectorSlot.isDetector(stack)) {
            // The reference comparison matches only the exact offhand stack, so a detector held in
            // the main hand is still rendered.
            ci.cancel();
        }
        // раненый сталкер: предметы в руках не рисуются
        if (entity.getPose() == StalkerNpc.WOUNDED_POSE && entity instanceof StalkerNpc) {
            // This check is independent of the detector check above. A wounded StalkerNpc hides
            // the items in both hands.
            ci.cancel();
        }
    }
}
