package ru.elvivel.radiation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.ElviVel;
import ru.elvivel.item.Artifact;
import ru.elvivel.item.ArtifactItem;

/** Radiation dose logic. */
public final class Radiation {
    /**
     * set clamps every stored dose to 0..MAX.
     */
    public static final float MAX = 100f;

    /** Dose accrued during the current one-second window. */
    private static final Map<UUID, Float> EXPOSURE = new ConcurrentHashMap<>();
    /** Last completed window's exposure, drives the detector clicks. */
    private static final Map<UUID, Float> LAST_EXPOSURE = new ConcurrentHashMap<>();

    private Radiation() {}

    public static float get(Player p) {
        Float v = p.getData(ElviVel.RADIATION);
        return v == null ? 0f : v;
    }

    public static void set(Player p, float v) {
        p.setData(ElviVel.RADIATION, Math.max(0f, Math.min(MAX, v)));
    }

    public static void clearTransient(Player p) {
        EXPOSURE.remove(p.getUUID());
        LAST_EXPOSURE.remove(p.getUUID());
    }

    /** Apply an incoming dose, honoring the protection effect, artifacts and protective suits. */
    public static void add(Player p, float v) {
        // Only positive doses are blocked, so negative amounts still lower the dose in creative or
        // spectator mode.
        if (v > 0f && (p.isCreative() || p.isSpectator())) return;
        // The reductions compound. A dose of 10 under the effect, with 0.5 artifact radProt and a
        // new seva: 10 × 0.25 × 0.5 × 0.4 = 0.5.
        if (v > 0f && p.hasEffect(ElviVel.RAD_PROTECT)) v *= 0.25f;
        if (v > 0f) v *= 1f - ArtifactStats.of(p).radProt; // artifacts in the belt
        if (v > 0f) v *= ru.elvivel.radiation.Protection.multiplier(p, ru.elvivel.radiation.Protection.Hit.RADIATION, 0f);
        set(p, get(p) + v);
        // Records the reduced dose before set's clamp, so exposure still counts at MAX.
        if (v > 0f) EXPOSURE.merge(p.getUUID(), v, Float::sum);
    }

    /** 0 = clean, else rounded dose (amplifier+1). Used client-side. */
    public static int clientDose(Player p) {
        MobEffectInstance e = p.getEffect(ElviVel.RAD_EFFECT);
        // Inverse of serverTick's Math.round(dose) - 1.
        return e == null ? 0 : e.getAmplifier() + 1;
    }

    /** Server-only: advance sickness and drive the carrier effect. */
    public static void serverTick(ServerPlayer p) {
        // detector clicks, more frequent the higher the last window's exposure
        float exp = LAST_EXPOSURE.getOrDefault(p.getUUID(), 0f);
        // Runs every tick. An exposure of 0.5 gives a 0.55 click chance; 0.875 and above hits the
        // 0.85 cap.
        if (exp > 0f && p.getRandom().nextFloat() < Math.min(0.85f, 0.15f + exp * 0.8f))
            p.playNotifySound(SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.PLAYERS, 0.35f, 1.6f + p.getRandom().nextFloat() * 0.5f);
        // Everything below runs once per second.
        if (p.tickCount % 20 != 0) return;

        ArtifactStats.refresh(p); // belt may have changed since last scan
        // artifact dose + buff effects from the belt
        float beltRad = 0f;
        var belt = p.getData(ElviVel.BELT);
        for (int i = 0; i < belt.getSlots(); i++) {
            ItemStack s = belt.getStackInSlot(i);
            if (!(s.getItem() instanceof ArtifactItem ai)) continue;
            Artifact a = ai.artifact;
            // Belt artifacts add rad of either sign, one per slot. Inventory and cursor stacks
            // only add positive rad, multiplied by count.
            beltRad += a.rad;
            for (Artifact.Fx fx : a.effects)
                p.addEffect(new MobEffectInstance(fx.effect(), 60, fx.amplifier(), true, false, true));
        }
        // radioactive artifacts in the inventory and on the cursor also irradiate
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof ArtifactItem ai && ai.artifact.rad > 0)
                beltRad += ai.artifact.rad * s.getCount();
        }
        ItemStack carried = p.containerMenu.getCarried();
        if (carried.getItem() instanceof ArtifactItem ai && ai.artifact.rad > 0)
            beltRad += ai.artifact.rad * carried.getCount();
        // A negative net value lowers the dose through add without counting as exposure.
        if (beltRad != 0f) add(p, beltRad);

        // decay slowly when no dose was taken this window
        Float got = EXPOSURE.remove(p.getUUID());
        LAST_EXPOSURE.put(p.getUUID(), got == null ? 0f : got);
        // Decay of 0.03 per second takes about 1333 s to go from 40 to 0.
        if (got == null && beltRad <= 0f) set(p, get(p) - 0.03f);

        float dose = get(p);
        // sickness by tier: hunger from 40, damage and confusion from 60, weakness from 80, collapse at 99
        if (!p.isCreative() && !p.isSpectator()) {
            long t = p.tickCount;
            if (dose >= 40) p.addEffect(new MobEffectInstance(MobEffects.HUNGER, 60, 0, true, false, true));
            // serverTick only gets here on multiples of 20, so this fires every 80 ticks.
            if (dose >= 60 && t % 80 == 0) p.hurt(p.damageSources().magic(), dose >= 80 ? 2f : 1f);
            if (dose >= 60 && p.getRandom().nextInt(30) == 0)
                p.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0, true, false, true));
            if (dose >= 80) p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, true, false, true));
            // At 99 and above this adds 3 damage every second on top of the tier damage.
            if (dose >= 99) p.hurt(p.damageSources().magic(), 3f);
        }

        // A dose of 0.4 rounds to amplifier -1 and removes the effect; 0.5 gives amplifier 0.
        int amp = Math.round(dose) - 1;
        if (amp >= 0) {
            Survival.carrier(p, ElviVel.RAD_EFFECT, amp, 60);
        } else if (p.getEffect(ElviVel.RAD_EFFECT) != null) {
            p.removeEffect(ElviVel.RAD_EFFECT);
        }
    }
}
