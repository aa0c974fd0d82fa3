/*
 * Each constant is one firearm, holding its stats as public final fields. The constructor stores
 * them and derives the ticks between shots from the fire rate. The methods derive values from the
 * stats or from which constant it is: fire mode, recoil, damage per shot, muzzle velocity, air
 * resistance and armor piercing.
 */
package ru.elvivel.entity;

import java.util.Set;

/** Огнестрельное оружие сталкеров. */
public enum Weapon {

    PMM("pmm", "ПММ", 4f, 1, 2.1f, 26, 11, 12, 171f, 1, 3, 1.32f, 28),
    UDP("udp", "УДП «Компакт»", 4.2f, 1, 1.9f, 27, 12, 15, 171f, 1, 3, 1.28f, 26),
    TT34("tt34", "ТТ-34", 4.5f, 1, 2.0f, 28, 12, 8, 171f, 1, 3, 1.30f, 25),
    TOZ34("toz34", "ТОЗ-34", 1.6f, 9, 4.5f, 16, 7, 2, 86f, 1, 2, 0.78f, 45),

    /**
     * Argument order is id, ruName, damage, pellets, spread, range, optimal, mag, rpm, burstMin,
     * burstMax, pitch, reloadTicks, so for AK47 the 20 is optimal range and the 30 is the
     * magazine.
     */
    IL86("il86", "ИЛ-86", 5.0f, 1, 1.4f, 45, 20, 30, 600f, 3, 6, 0.95f, 48),
    AK47("ak47", "АК-47", 5.2f, 1, 1.3f, 46, 20, 30, 550f, 3, 6, 1.00f, 50),
    AKM("akm", "АКМ", 6.0f, 1, 1.4f, 47, 20, 30, 500f, 3, 6, 0.98f, 50),
    RPK16("rpk16", "РПК-16", 5.6f, 1, 1.3f, 52, 24, 95, 600f, 3, 8, 0.92f, 62),
    SVD("svd", "СВД", 20f, 1, 0.5f, 80, 45, 10, 75f, 1, 1, 0.85f, 55),
    VSS("vss", "ВСС «Винторез»", 11f, 1, 0.9f, 56, 30, 20, 300f, 2, 5, 0.90f, 45),
    PKM("pkm", "ПКМ", 6.0f, 1, 1.6f, 62, 28, 100, 850f, 4, 9, 0.88f, 70),
    G36("g36", "G36", 4.8f, 1, 1.1f, 50, 22, 30, 750f, 3, 6, 1.00f, 50),
    FT200M("ft200m", "ФТ-200М", 5.0f, 1, 1.0f, 52, 23, 30, 720f, 3, 6, 1.05f, 52);

    public final String id;
    public final String ruName;
    public final float damage;       // урон на пулю
    public final int pellets;        // дробь (1 — обычная пуля)
    public final float spread;       // разброс
    public final int range;          // максимальная дальность
    public final int mag;            // размер магазина
    public final float rpm;
    public final int shotTicks;      // тиков между выстрелами
    public final int burstMin, burstMax; // длина очереди
    public final float pitch;
    public final int optimal;        // эффективная дальность
    public final int reloadTicks;    // длительность перезарядки, тики

    Weapon(String id, String ruName, float damage, int pellets, float spread, int range, int optimal,
           int mag, float rpm, int burstMin, int burstMax, float pitch, int reloadTicks) {
        this.id = id;
        this.ruName = ruName;
        this.damage = damage;
        this.pellets = pellets;
        this.spread = spread;
        this.range = range;
        this.optimal = optimal;
        this.mag = mag;
        this.rpm = rpm;
        // 1200 is ticks per minute at 20 ticks per second, rounded and floored at 2: PMM
        // 1200/171≈7.02 gives 7, SVD 75 gives 16, PKM 850≈1.41 rounds to 1 and is raised to 2.
        this.shotTicks = Math.max(2, Math.round(1200f / rpm));
        this.burstMin = burstMin;
        this.burstMax = burstMax;
        this.pitch = pitch;
        this.reloadTicks = reloadTicks;
    }

    /**
     * Set.of throws on a duplicate, which would fail enum initialization; PMM, UDP, TT34, TOZ34
     * and SVD are not in it and count as non-automatic.
     */
    private static final Set<Weapon> AUTOMATIC = Set.of(AK47, AKM, RPK16, VSS, G36, PKM, IL86, FT200M);

    public boolean automatic() {
        return AUTOMATIC.contains(this);
    }

    public boolean shotgun() {
        return pellets > 1;
    }

    /**
     * The checks run in order, so AKM and PKM (damage 6.0) get 3.0 even though they are automatic,
     * TOZ34 gets 4.0 as the only multi-pellet entry, and only PMM, UDP and TT34 reach 1.8.
     */
    public float recoil() {
        if (shotgun()) return 4.0f;
        if (damage >= 6.0f) return 3.0f;
        if (automatic()) return 1.1f;
        return 1.8f;
    }

    /**
     * Unrounded and unclamped, unlike shotTicks: PKM gives about 1.41 here but 2 in shotTicks.
     */
    public float shotInterval() {
        return 1200f / rpm;
    }

    public int rpm() {
        return Math.round(rpm);
    }

    public int effectiveRange() {
        return optimal;
    }

    /**
     * Total for one shot across all pellets, for example TOZ34 1.6 × 9 = 14.4.
     */
    public float burstDamage() {
        return damage * pellets;
    }

    /**
     * No default branch, so a new constant fails to compile until it gets a case here and in
     * airResistance.
     */
    public double muzzleVelocity() {
        return switch (this) {
            case PMM, UDP -> 315;
            case TT34 -> 420;
            case TOZ34 -> 390;
            case IL86, G36, FT200M -> 900;
            case AK47, AKM -> 715;
            case RPK16 -> 900;
            case SVD -> 830;
            case VSS -> 290;
            case PKM -> 825;
        };
    }

    public double airResistance() {
        return switch (this) {
            case TOZ34 -> 3.0;
            case SVD, PKM -> 0.9;
            case PMM, UDP, TT34 -> 1.8;
            case VSS -> 1.6;
            case IL86, RPK16, G36, FT200M -> 1.5;
            case AK47, AKM -> 1.3;
        };
    }

    /**
     * The default branch covers PMM, UDP and TT34; a new constant would also silently get 0.35.
     */
    public float armorPiercing() {
        return switch (this) {
            case SVD, PKM -> 0.95f;
            case VSS -> 0.7f;
            case AK47, AKM -> 0.6f;
            case G36, FT200M, IL86, RPK16 -> 0.55f;
            case TOZ34 -> 0.25f;
            default -> 0.35f;
        };
    }
}
