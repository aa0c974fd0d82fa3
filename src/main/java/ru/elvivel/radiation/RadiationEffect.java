package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Carrier effect for the radiation dose (amplifier = rounded dose - 1). */
public class RadiationEffect extends MobEffect {
    /**
     * The amplifier carries the rounded dose minus one.
     */
    public RadiationEffect() {
        super(MobEffectCategory.HARMFUL, 0xC8D21E);
    }
}
