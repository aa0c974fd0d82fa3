/*
 * Neutral-category mob effect with a fixed color; it overrides no tick logic of its own.
 */
package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Neutral carrier effect. */
public class ZoneCarrierEffect extends MobEffect {
    public ZoneCarrierEffect() {
        super(MobEffectCategory.NEUTRAL, 0x7A6A40);
    }
}
