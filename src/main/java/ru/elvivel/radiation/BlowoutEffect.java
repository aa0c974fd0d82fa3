/*
 * Harmful mob effect with a fixed color and no tick logic of its own.
 */
package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Blowout shock. */
public class BlowoutEffect extends MobEffect {
    public BlowoutEffect() {
        super(MobEffectCategory.HARMFUL, 0xB0201A);
    }
}
