package ru.elvivel.radiation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.ElviVel;

/**
 * Per-suit damage profile. BULLET hits are checked against the suit's armor; other hit
 * classes are reduced by the suit's share for that class times the current condition.
 */
public final class Protection {
    private Protection() {}

    public enum Hit { BULLET, STRIKE, BURN, SHOCK, CHEMICAL, EXPLOSION, RADIATION, PSI }

    /** armor = bullet armor at full condition; shares = fraction of incoming damage deflected per class. */
    public record Profile(float armor, float hitFraction, float strike, float burn, float shock,
                          float chem, float explosion, float radiation, float psi, float wear) {
        /**
         * Always 0 for BULLET, which goes through the armor check in multiplier instead.
         */
        public float share(Hit h) {
            return switch (h) {
                case STRIKE -> strike;
                case BURN -> burn;
                case SHOCK -> shock;
                case CHEMICAL -> chem;
                case EXPLOSION -> explosion;
                case RADIATION -> radiation;
                case PSI -> psi;
                case BULLET -> 0f;
            };
        }
    }

    private static final Map<String, Profile> PROFILES = new HashMap<>();

    static {
        // Arguments follow record order. For seva at full condition a BURN hit gets multiplier 1 -
        // 0.40 = 0.60.
        PROFILES.put("bandit_coat",     new Profile(0.22f, 0.80f, 0.09f, 0.10f, 0.00f, 0.05f, 0.09f, 0.00f, 0.00f, 0.7f));
        PROFILES.put("stalker_jacket",  new Profile(0.25f, 0.75f, 0.10f, 0.11f, 0.00f, 0.06f, 0.10f, 0.00f, 0.00f, 0.65f));
        PROFILES.put("scientific",      new Profile(0.25f, 0.80f, 0.12f, 0.24f, 0.27f, 0.30f, 0.12f, 0.36f, 0.21f, 0.6f));
        PROFILES.put("seva",            new Profile(0.40f, 0.65f, 0.22f, 0.40f, 0.45f, 0.50f, 0.25f, 0.60f, 0.35f, 0.5f));
        PROFILES.put("freedom_suit",    new Profile(0.40f, 0.60f, 0.22f, 0.32f, 0.28f, 0.17f, 0.25f, 0.26f, 0.00f, 0.5f));
        PROFILES.put("duty_suit",       new Profile(0.45f, 0.60f, 0.25f, 0.23f, 0.23f, 0.14f, 0.30f, 0.19f, 0.00f, 0.45f));
        PROFILES.put("mercenary",       new Profile(0.70f, 0.40f, 0.35f, 0.34f, 0.23f, 0.15f, 0.40f, 0.23f, 0.00f, 0.4f));
        PROFILES.put("ppsz",            new Profile(0.70f, 0.35f, 0.38f, 0.23f, 0.23f, 0.14f, 0.40f, 0.15f, 0.00f, 0.35f));
        PROFILES.put("exoskeleton",     new Profile(0.90f, 0.25f, 0.40f, 0.34f, 0.34f, 0.34f, 0.45f, 0.30f, 0.29f, 0.25f));
    }

    public static Profile profile(String suitId) { return PROFILES.get(suitId); }

    private static ItemStack suitStack(LivingEntity e) {
        ElviVel.Suit s = ElviVel.wornSuit(e);
        // Gives the chest stack only when a suit is worn, so wear stops otherwise.
        return s == null ? ItemStack.EMPTY : e.getItemBySlot(EquipmentSlot.CHEST);
    }

    /** Condition 0..1: degraded armor soaks less. Floor at 25%. */
    public static float condition(ItemStack s) {
        if (s.isEmpty() || !s.isDamageableItem()) return 1f;
        // At 300 damage out of 400 max, condition is 0.25; anything more worn stays at 0.25.
        // Non-damageable stacks count as new.
        return Math.max(0.25f, 1f - (float) s.getDamageValue() / s.getMaxDamage());
    }

    /**
     * Incoming-damage multiplier. For BULLET, {@code piercing} is compared with the suit's
     * armor scaled by condition: stopped rounds still deal hitFraction (more when worn),
     * rounds that pierce are reduced by a quarter of the armor.
     * Other hits are reduced by the class share times condition, at most 90%.
     */
    public static float multiplier(LivingEntity e, Hit h, float piercing) {
        ElviVel.Suit s = ElviVel.wornSuit(e);
        Profile p = s == null ? null : PROFILES.get(s.id());
        // With no suit, or an id missing from the table, damage passes in full.
        if (p == null) return 1f;
        float cond = condition(e.getItemBySlot(EquipmentSlot.CHEST));
        if (h == Hit.BULLET) {
            float armor = p.armor * cond;
            // Exoskeleton at condition 0.5 has armor 0.45. Piercing 0.4 is stopped: 0.25 + 0.75 ×
            // 0.5 × 0.5 = 0.4375. Piercing 0.6 goes through: 1 - 0.25 × 0.45 = 0.8875.
            if (piercing <= armor) {
                // stopped round: hitFraction passes through, plus up to half the rest on a worn suit
                return (p.hitFraction) + (1f - p.hitFraction) * (1f - cond) * 0.5f;
            }
            return 1f - 0.25f * armor; // pierced
        }
        // Seva against RADIATION at full condition gives 0.40. The 0.9 cap keeps at least a tenth
        // of any hit.
        return 1f - Math.min(0.9f, p.share(h) * cond);
    }

    /**
     * Wears the worn suit in proportion to the damage taken. Never destroys it:
     * damage is capped at maxDamage-1.
     */
    public static void wear(LivingEntity e, Hit h, float damage) {
        // RADIATION and PSI never wear the suit, and zero or negative damage is ignored.
        if (h == Hit.RADIATION || h == Hit.PSI || damage <= 0f) return; // no physical contact
        ItemStack st = suitStack(e);
        if (st.isEmpty() || !st.isDamageableItem()) return;
        if (e instanceof Player pl && pl.isCreative()) return; // creative players don't wear gear
        ElviVel.Suit s = ElviVel.wornSuit(e);
        // A non-empty stack from suitStack means a suit was found, so s is not null here.
        Profile p = PROFILES.get(s.id());
        if (p == null) return;
        float amount = damage * p.wear;
        if (h != Hit.BULLET && h != Hit.EXPLOSION) amount *= 0.6f; // other hits wear less
        // Seva taking 5 burn damage: 5 × 0.5 × 0.6 = 1.5, giving 1 point plus a 50% chance of a
        // second.
        int pts = (int) amount + (e.getRandom().nextFloat() < amount - (int) amount ? 1 : 0); // stochastic for fractional wear
        if (pts <= 0) return;
        // Stopping at maxDamage-1 keeps the stack from breaking; condition has already floored at
        // 0.25 by then.
        int next = Math.min(st.getMaxDamage() - 1, st.getDamageValue() + pts);
        st.setDamageValue(next);
    }
}
