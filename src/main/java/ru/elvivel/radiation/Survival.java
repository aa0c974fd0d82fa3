package ru.elvivel.radiation;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

import ru.elvivel.ElviVel;

/** Stamina and psi-health systems. Server-authoritative. */
public final class Survival {
    public static final float PSI_MAX = 100f;

    public static final float STAMINA_MAX = 200f;

    /** Once exhausted, stay out-of-breath until stamina recovers. */
    private static final Set<UUID> EXHAUSTED = ConcurrentHashMap.newKeySet();
    /** Game time of each player's last psi hit; psi regen waits after it. */
    private static final Map<UUID, Long> LAST_PSI_HIT = new ConcurrentHashMap<>();

    private Survival() {}

    // ---- stamina ----

    public static float stamina(Player p) {
        Float v = p.getData(ElviVel.STAMINA);
        // Missing data reads as a full stamina pool.
        return v == null ? STAMINA_MAX : v;
    }

    public static void setStamina(Player p, float v) {
        p.setData(ElviVel.STAMINA, Math.max(0f, Math.min(STAMINA_MAX, v)));
    }

    // ---- psi-health ----

    public static float psi(Player p) {
        Float v = p.getData(ElviVel.PSI_HEALTH);
        return v == null ? PSI_MAX : v;
    }

    public static void setPsi(Player p, float v) {
        p.setData(ElviVel.PSI_HEALTH, Math.max(0f, Math.min(PSI_MAX, v)));
    }

    public static void clearTransient(Player p) {
        EXHAUSTED.remove(p.getUUID());
        LAST_PSI_HIT.remove(p.getUUID());
    }

    /** Deal psi damage (does not touch hit points). Respects a psi-block effect. */
    public static void psiDamage(Player p, float amount) {
        // Blocked hits return before the timestamp, so they never pause regen.
        if (p.isCreative() || p.isSpectator() || p.hasEffect(ElviVel.PSI_BLOCK)) return;
        amount *= 1f - ArtifactStats.of(p).psiProt; // artifacts absorb
        amount *= ru.elvivel.radiation.Protection.multiplier(p, ru.elvivel.radiation.Protection.Hit.PSI, 0f);
        // A hit fully absorbed by artifacts or the suit does not pause regen either.
        if (amount <= 0f) return;
        setPsi(p, psi(p) - amount);
        // psi regen pauses for a while after a hit
        LAST_PSI_HIT.put(p.getUUID(), p.level().getGameTime());
    }

    /** Stamina cost of a jump. */
    public static void onJump(Player p) {
        if (p.isCreative()) return;
        setStamina(p, stamina(p) - 3.5f);
    }

    /** Server-only: stamina regen/drain, exhaustion, psi regen and symptoms, artifact effects. */
    public static void serverTick(ServerPlayer p) {
        long t = p.level().getGameTime();
        boolean creative = p.isCreative() || p.isSpectator();
        ArtifactStats st = ArtifactStats.of(p);

        // stamina: drain on sprint or swim, regen otherwise
        float s = stamina(p);
        // Creative and spectator players get a full pool every tick.
        if (creative) s = STAMINA_MAX;
        else if (p.isSprinting()) {
            // Sprinting drains a full pool of 200 in 625 ticks.
            s -= 0.32f;
        } else if (p.isSwimming()) {
            s -= 0.08f;
        } else {
            // base regen + artifact bonus, slowed when hungry or irradiated
            float regen = (0.22f + st.stamina * 0.045f) * 1.5f;
            if (p.getFoodData().getFoodLevel() < 6) regen *= 0.5f;
            if (Radiation.get(p) >= 60f) regen *= 0.6f;
            s += Math.max(0.03f, regen);
        }
        setStamina(p, s);

        // exhaustion latch with hysteresis: trip when nearly empty, clear at 25% of the pool
        UUID id = p.getUUID();
        // Trips at 0.5 and clears at 50; in between, the previous state holds.
        if (s <= 0.5f) EXHAUSTED.add(id);
        else if (s >= STAMINA_MAX * 0.25f) EXHAUSTED.remove(id);
        // Creative players can stay latched, but are never slowed.
        boolean exhausted = EXHAUSTED.contains(id) && !creative;
        if (exhausted) {
            p.setSprinting(false);
            // 30-tick slowness renewed every 10 ticks stays unbroken.
            if (t % 10 == 0)
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 0, true, false, true));
        }

        if (t % 20 == 0) {
            // psi regenerates once no hit was taken for 60 ticks
            long last = LAST_PSI_HIT.getOrDefault(id, -1000L);
            float psi = psi(p);
            if (t - last > 60 && psi < PSI_MAX)
                setPsi(p, psi + 0.6f);
            psi = psi(p);
            if (!creative) {
                if (psi < PSI_MAX * 0.4f && p.getRandom().nextInt(4) == 0)
                    p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, true, false, true));
                if (psi < PSI_MAX * 0.2f)
                    p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, true, false, true));
                if (psi <= 0f) {
                    // Total psi corruption death.
                    p.hurt(p.damageSources().magic(), 1000f);
                    // Reset to full so the lethal hit is not repeated every second.
                    setPsi(p, PSI_MAX);
                }
            }
            // artifact property effects (skipped in creative)
            if (!creative) {
                if (st.healthRegen > 0 && p.getHealth() < p.getMaxHealth())
                    p.heal(st.healthRegen * 0.12f);
                // bleedHeal is truncated, and values under 1 count as 1 (every 400 ticks). The
                // period must also line up with the 20-tick gate: bleedHeal 3 gives 133, which
                // only fires every 2660 ticks.
                if (st.bleedHeal > 0 && t % (400 / (int) Math.max(1, st.bleedHeal)) == 0)
                    p.removeEffect(ElviVel.BLEEDING);
                // satiety is truncated, so values under 1 feed nothing.
                if (st.satiety > 0 && t % 600 == 0)
                    p.getFoodData().eat((int) st.satiety, 0.2f);
            }
        }

        // refresh the client-facing carriers so the HUD stays live (amp 0..100, exhausted flag in bit 7)
        if (t % 5 == 0) {
            // 100 fits in the low 7 bits; clientStamina and clientExhausted split the amplifier
            // back apart.
            carrier(p, ElviVel.STAMINA_EFFECT, Math.round(stamina(p) / STAMINA_MAX * 100f) + (exhausted ? 128 : 0), 40);
            carrier(p, ElviVel.PSI_HP_EFFECT, Math.round(psi(p)), 40);
        }
    }

    /** Ensure a carrier effect instance at the right amplifier. */
    public static void carrier(Player p, Holder<MobEffect> effect, int amp, int duration) {
        MobEffectInstance cur = p.getEffect(effect);
        // addEffect keeps a higher existing amplifier, so a changed value is removed first to let
        // it drop.
        if (cur != null && cur.getAmplifier() != amp) p.removeEffect(effect);
        // Ambient, with no particles and no icon.
        p.addEffect(new MobEffectInstance(effect, duration, amp, true, false, false));
    }

    // ---- client reads ----

    public static int clientStamina(Player p) { // 0..100
        MobEffectInstance e = p.getEffect(ElviVel.STAMINA_EFFECT);
        // A missing effect reads as a full pool.
        return e == null ? 100 : (e.getAmplifier() & 0x7F);
    }

    public static boolean clientExhausted(Player p) {
        MobEffectInstance e = p.getEffect(ElviVel.STAMINA_EFFECT);
        return e != null && (e.getAmplifier() & 0x80) != 0;
    }

    public static int clientPsi(Player p) { // 0..100
        MobEffectInstance e = p.getEffect(ElviVel.PSI_HP_EFFECT);
        // A missing effect reads as full psi.
        return e == null ? 100 : e.getAmplifier();
    }
}
