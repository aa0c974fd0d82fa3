/*
 * Bleeding mob effect that deals 1 generic damage each time it fires, and fires more often at
 * higher amplifiers.
 */
package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/** Bleeding: periodic damage, more frequent at higher levels. Healer artifacts remove it. */
public class BleedingEffect extends MobEffect {
    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A0A0A);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Amplifier 0 fires every 60 ticks, 1 every 40, and 2 or more every 20; at amplifier 1,
        // duration 120 fires and 119 does not.
        int period = amplifier >= 2 ? 20 : (amplifier == 1 ? 40 : 60);
        return duration % period == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        entity.hurt(entity.damageSources().generic(), 1.0f);
        return true;
    }
}
