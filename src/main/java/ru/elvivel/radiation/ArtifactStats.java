/*
 * Sums the properties of every artifact in a player's belt into one object cached per player UUID.
 * refresh builds a fresh total and replaces the entry; of returns it, or a shared zero instance if
 * there is none; clear drops it. Values stay stale until the next refresh.
 */
package ru.elvivel.radiation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.ElviVel;
import ru.elvivel.item.Artifact;
import ru.elvivel.item.ArtifactItem;

/**
 * Sum of all artifacts carried in the belt, cached per player.
 */
public final class ArtifactStats {
    public float stamina, psiProt, healthRegen, bleedHeal, radProt, electro, fire, chem, satiety;

    private static final ArtifactStats NONE = new ArtifactStats();
    private static final Map<UUID, ArtifactStats> CACHE = new ConcurrentHashMap<>();

    public static ArtifactStats of(Player p) {
        return CACHE.getOrDefault(p.getUUID(), NONE);
    }

    public static void clear(Player p) {
        CACHE.remove(p.getUUID());
    }

    /** Recompute the cached sum from the belt. */
    public static void refresh(Player p) {
        ArtifactStats s = new ArtifactStats();
        var belt = p.getData(ElviVel.BELT);
        for (int i = 0; i < belt.getSlots(); i++) {
            ItemStack st = belt.getStackInSlot(i);
            if (!(st.getItem() instanceof ArtifactItem ai)) continue;
            Artifact a = ai.artifact;
            s.stamina += a.stamina;
            s.psiProt += a.psiProt;
            s.healthRegen += a.healthRegen;
            s.bleedHeal += a.bleedHeal;
            s.radProt += a.radProt;
            s.electro += a.electro;
            s.fire += a.fire;
            s.chem += a.chem;
            s.satiety += a.satiety;
        }
        // cap protections at 90%
        s.psiProt = Math.min(0.9f, s.psiProt);
        // Example: two belt artifacts with radProt 0.5 sum to 1.0 and are clamped to 0.9, while
        // stamina, healthRegen, bleedHeal and satiety stay uncapped.
        s.radProt = Math.min(0.9f, s.radProt);
        s.electro = Math.min(0.9f, s.electro);
        s.fire = Math.min(0.9f, s.fire);
        s.chem = Math.min(0.9f, s.chem);
        // The totals are built locally and then stored whole, so of never sees a half-summed
        // object.
        CACHE.put(p.getUUID(), s);
    }
}
