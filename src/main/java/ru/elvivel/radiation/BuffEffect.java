package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Plain beneficial effect with a given color. */
public class BuffEffect extends MobEffect {
    /**
     * The color is passed through unchanged; the category is always beneficial.
     */
    public BuffEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
