// Stand-in for the game's class net.minecraft.world.effect.MobEffects: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Effects with plain ticking: regeneration, poison, wither, hunger; resistance and jump boost are read by LivingEntity. */
public class MobEffects {
    /**
     * Effects made by of have no tick and no attribute modifiers here, while in the game speed,
     * slowness, strength and others change the entity's attributes.
     */
    public static final Holder<MobEffect> MOVEMENT_SPEED = of(MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of(MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> DIG_SPEED = of(MobEffectCategory.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> DIG_SLOWDOWN = of(MobEffectCategory.HARMFUL, 0x4A4217);
    public static final Holder<MobEffect> DAMAGE_BOOST = of(MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> JUMP = of(MobEffectCategory.BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> CONFUSION = of(MobEffectCategory.HARMFUL, 0x551D4A);
    /** +1 health every 50 ticks, halved per level. */
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(50, duration, amplifier);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0f);
            return true;
        }
    });
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = of(MobEffectCategory.BENEFICIAL, 0x9146F0);
    /** Food exhaustion 0.005 a tick per level. */
    public static final Holder<MobEffect> HUNGER = Holder.direct(new MobEffect(MobEffectCategory.HARMFUL, 0x587653) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return true;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            // Adds exhaustion straight to the food data, where the game goes through the player's
            // causeFoodExhaustion, which skips invulnerable players and the client side.
            if (entity instanceof Player p) p.getFoodData().addExhaustion(0.005f * (amplifier + 1));
            return true;
        }
    });
    public static final Holder<MobEffect> WEAKNESS = of(MobEffectCategory.HARMFUL, 0x484D48);
    /** 1 magic damage every 25 ticks (halved per level), never below 1 health. */
    public static final Holder<MobEffect> POISON = Holder.direct(new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(25, duration, amplifier);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0f) entity.hurt(entity.damageSources().magic(), 1.0f);
            return true;
        }
    });
    /** 1 wither damage every 40 ticks (halved per level). */
    public static final Holder<MobEffect> WITHER = Holder.direct(new MobEffect(MobEffectCategory.HARMFUL, 0x736156) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return every(40, duration, amplifier);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            entity.hurt(entity.damageSources().wither(), 1.0f);
            return true;
        }
    });
    public static final Holder<MobEffect> ABSORPTION = of(MobEffectCategory.BENEFICIAL, 0x2552A5);
    public static final Holder<MobEffect> SLOW_FALLING = of(MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> DARKNESS = of(MobEffectCategory.HARMFUL, 0x292721);

    private static Holder<MobEffect> of(MobEffectCategory category, int color) {
        return Holder.direct(new MobEffect(category, color));
    }

    private static boolean every(int base, int duration, int amplifier) {
        int period = base >> Math.min(amplifier, 30);
        return period <= 0 || duration % period == 0;
    }
}
