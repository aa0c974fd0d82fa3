// Stand-in for the game's class net.minecraft.world.effect.MobEffects: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = of(MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of(MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> DIG_SPEED = of(MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> DIG_SLOWDOWN = of(MobEffectCategory.HARMFUL, 0x4A4217);
    public static final Holder<MobEffect> DAMAGE_BOOST = of(MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> JUMP = of(MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> CONFUSION = of(MobEffectCategory.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = of(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of(MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> HUNGER = of(MobEffectCategory.HARMFUL, 0x587653);
    public static final Holder<MobEffect> WEAKNESS = of(MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = of(MobEffectCategory.HARMFUL, 0x87A363);
    public static final Holder<MobEffect> WITHER = of(MobEffectCategory.HARMFUL, 0x736156);
    public static final Holder<MobEffect> ABSORPTION = of(MobEffectCategory.BENEFICIAL, 0x2552A5);
    public static final Holder<MobEffect> SLOW_FALLING = of(MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> DARKNESS = of(MobEffectCategory.HARMFUL, 0x292721);

    private static Holder<MobEffect> of(MobEffectCategory category, int color) {
        return Holder.direct(new MobEffect(category, color));
    }
}
