package ru.elvivel.entity;

/**
 * Калибры патронов и стволы, которые под них сделаны.
 */
public enum Caliber {

    PM9X18("9x18", "9x18 мм", Weapon.PMM, Weapon.UDP),
    TT762X25("762x25", "7,62x25 мм", Weapon.TT34),
    SHELL12X70("12x70", "12x70 дробь", Weapon.TOZ34),
    AK762X39("762x39", "7,62x39 мм", Weapon.AK47, Weapon.AKM),
    RPK545X39("545x39", "5,45x39 мм", Weapon.RPK16),
    RIMMED762X54("762x54r", "7,62x54 ммR", Weapon.SVD, Weapon.PKM),
    VSS9X39("9x39", "9x39 мм", Weapon.VSS),
    NATO556("556nato", "5,56x45 мм NATO", Weapon.IL86, Weapon.G36, Weapon.FT200M);

    /** Идентификатор калибра. */
    public final String id;

    /** Имя для игрока. */
    public final String ruName;

    /** Стволы этого калибра. */
    public final Weapon[] guns;

    Caliber(String id, String ruName, Weapon... guns) {
        this.id = id;
        this.ruName = ruName;
        this.guns = guns;
    }

    /** Калибр ствола; ствол без калибра — ошибка. */
    public static Caliber of(Weapon w) {
        // Linear scan. A weapon listed under two calibers resolves to the first in declaration
        // order. An unlisted weapon throws.
        for (Caliber c : values()) for (Weapon g : c.guns) {
            if (g == w) return c;
        }
        throw new IllegalStateException("no caliber for weapon " + w.id);
    }

    /** Имена стволов этого калибра через запятую. */
    public String gunNames() {
        StringBuilder sb = new StringBuilder();
        for (Weapon g : guns) {
            // Two guns give "A, B". An empty list gives an empty string.
            if (sb.length() > 0) sb.append(", ");
            sb.append(g.ruName);
        }
        return sb.toString();
    }
}
