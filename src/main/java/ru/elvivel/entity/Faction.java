/*
 * Gives each faction of the Zone its display names, chat colour and fighting parameters, and
 * answers whether two factions are at war. The enum constants are built first; then the static
 * block fills a shared hostility matrix through war, and hostileTo only reads it afterwards.
 */
package ru.elvivel.entity;

import net.minecraft.ChatFormatting;

/**
 * Фракции Зоны. Вражда задаётся таблицей: Монолит враждует со всеми,
 * Зомбированные — со всеми, кроме Монолита.
 *
 * <p>{@link #aimSkill}/{@link #retreatAt} — параметры поведения бойцов фракции.</p>
 */
public enum Faction {

    LONER("loner", "Одиночки", "Одиночка", ChatFormatting.YELLOW, 600, 1.1f, 0.35f, 30f, 3),
    BANDIT("bandit", "Бандиты", "Бандит", ChatFormatting.DARK_GRAY, -1000, 1.4f, 0.45f, 26f, 1),
    MILITARY("military", "Военные", "Военный", ChatFormatting.DARK_GREEN, -1000, 0.8f, 0.2f, 38f, 2),
    DUTY("duty", "Долг", "Долговец", ChatFormatting.DARK_RED, 0, 0.9f, 0.25f, 36f, 2),
    FREEDOM("freedom", "Свобода", "Свободовец", ChatFormatting.GREEN, 0, 0.95f, 0.3f, 34f, 1),
    MONOLITH("monolith", "Монолит", "Монолитовец", ChatFormatting.AQUA, -5000, 0.7f, 0.0f, 44f, 3),
    ZOMBIED("zombied", "Зомбированные", "Зомбированный", ChatFormatting.GRAY, -5000, 2.6f, 0.0f, 32f, 2);

    public final String id;
    public final String ruName;
    public final String member;
    public final ChatFormatting color;
    public final int baseGoodwill;
    public final float aimSkill;
    public final float retreatAt;
    public final float health;
    public final int skins;

    /**
     * Indexed by ordinal on both axes, starting all false. It must be declared above the static
     * block so the array exists before war writes into it.
     */
    private static final boolean[][] HOSTILE = new boolean[values().length][values().length];

    static {
        war(LONER, BANDIT, MILITARY);
        war(BANDIT, DUTY, MILITARY);
        war(MILITARY, FREEDOM);
        war(DUTY, FREEDOM);
        // Monolith is paired with every other faction. Zombied is paired with all but itself and
        // Monolith. No faction is ever marked hostile to itself, so the diagonal stays false.
        for (Faction f : values()) {
            if (f != MONOLITH) war(MONOLITH, f);
            if (f != ZOMBIED && f != MONOLITH) war(ZOMBIED, f);
        }
    }

    Faction(String id, String ruName, String member, ChatFormatting color,
            int baseGoodwill, float aimSkill, float retreatAt, float health, int skins) {
        this.id = id;
        this.ruName = ruName;
        this.member = member;
        this.color = color;
        this.baseGoodwill = baseGoodwill;
        this.aimSkill = aimSkill;
        this.retreatAt = retreatAt;
        this.health = health;
        this.skins = skins;
    }

    /**
     * Sets both cells of each pair, so the matrix stays symmetric: a.hostileTo(b) always equals
     * b.hostileTo(a).
     */
    private static void war(Faction a, Faction... others) {
        for (Faction b : others) {
            HOSTILE[a.ordinal()][b.ordinal()] = true;
            HOSTILE[b.ordinal()][a.ordinal()] = true;
        }
    }

    public boolean hostileTo(Faction other) {
        return HOSTILE[ordinal()][other.ordinal()];
    }

    /** Все фракции, кроме Зомбированных. */
    public boolean thinking() {
        return this != ZOMBIED;
    }

    public static Faction byId(String id) {
        for (Faction f : values()) if (f.id.equals(id)) return f;
        // A null id also ends here, since f.id.equals(null) is false for every faction.
        return LONER; // неизвестный id — одиночки
    }
}
