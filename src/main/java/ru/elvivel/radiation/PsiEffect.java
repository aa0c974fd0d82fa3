/*
 * Harmful psi-storm mob effect with a fixed color; it adds no tick logic itself.
 */
package ru.elvivel.radiation;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** Psi-storm symptoms. */
public class PsiEffect extends MobEffect {
    public PsiEffect() {
        super(MobEffectCategory.HARMFUL, 0x8A40C8);
    }
}
