package ru.elvivel.quest;

import java.util.ArrayList;
import java.util.List;

import ru.elvivel.entity.Faction;

/**
 * The quest catalogue. Each quest is a small bounty with a reward (money + faction goodwill).
 * States live per-player in the QUESTS data (see QuestLog), referencing quests by id.
 */
public final class Quests {

    private Quests() {}

    // KILL_MUTANT: count any mutants. KILL_FACTION: count kills of the target faction (or "any").
    // COLLECT_ARTIFACT: bring <count> artifacts. COLLECT_PART: bring <count> parts of the target item (or "any").
    public enum Kind {KILL_MUTANT, KILL_FACTION, COLLECT_ARTIFACT, COLLECT_PART}

    /** One quest definition. {@code target} semantics depend on {@code kind} (faction id, item id, or "any"). */
    public record Quest(String id, Faction faction, Kind kind, String target,
                        int count, int money, int goodwill, String title, String desc) {}

    /**
     * List order sets the index QuestLog uses for each player's entries, but saved data names
     * quests by id. Reordering keeps stored progress, while renaming an id loses it. Ids must be
     * unique and must not contain ':' or ';', which delimit the saved string. KILL_FACTION targets
     * are compared with the faction's id. COLLECT_PART targets are item paths in the elvivel
     * namespace. For both, "any" accepts any StalkerNpc or any listed mutant part. KILL_MUTANT and
     * COLLECT_ARTIFACT ignore target. Count should be at least 1: at 0 a collect quest is handed
     * in with no items.
     */
    public static final List<Quest> ALL = List.of(
            new Quest("loner_kill_mut", Faction.LONER, Kind.KILL_MUTANT, "any", 8, 120, 30,
                    "Мутанты на тропе", "Зверьё расплодилось у тропы к базе. Отстрелить 8 мутантов."),
            new Quest("loner_art", Faction.LONER, Kind.COLLECT_ARTIFACT, "any", 2, 150, 40,
                    "Артефакт для учёных", "Учёные скупают артефакты. Принести 2 штуки на щиток."),
            new Quest("loner_part", Faction.LONER, Kind.COLLECT_PART, "any", 4, 100, 25,
                    "Сырьё для аптекаря", "Аптекарь берёт части тел мутантов. Сдать 4 штуки."),

            new Quest("bandit_kill_mut", Faction.BANDIT, Kind.KILL_MUTANT, "any", 6, 100, 20,
                    "Охота", "Зайцев нет, а зверьё есть. Отстрелить 6 мутантов."),
            new Quest("bandit_part", Faction.BANDIT, Kind.COLLECT_PART, "any", 6, 140, 30,
                    "Продать хлам", "Скурить части тел мутантов и сдать 6 штук - кто-то купит."),

            new Quest("mil_kill_mut", Faction.MILITARY, Kind.KILL_MUTANT, "any", 12, 180, 40,
                    "Зачистка сектора", "Сектор кишит зверьём. Отстрелить 12 мутантов."),
            new Quest("mil_kill_freedom", Faction.MILITARY, Kind.KILL_FACTION, "freedom", 3, 260, 60,
                    "Уничтожить банду Свободы", "Свободовцы засели за провалом. Уничтожить 3-х."),

            new Quest("duty_kill_mut", Faction.DUTY, Kind.KILL_MUTANT, "any", 15, 220, 50,
                    "Зачистка", "Долг держит оборону. Отстрелить 15 мутантов."),
            new Quest("duty_art", Faction.DUTY, Kind.COLLECT_ARTIFACT, "any", 1, 160, 40,
                    "Научная ценность", "Лаборатории Долга нужны артефакты. Сдать 1 штуку."),
            new Quest("duty_kill_mono", Faction.DUTY, Kind.KILL_FACTION, "monolith", 3, 300, 70,
                    "Каменные извраженцы", "Монолит давит линию обороны. Уничтожить 3-х."),

            new Quest("freedom_art", Faction.FREEDOM, Kind.COLLECT_ARTIFACT, "any", 3, 260, 60,
                    "Научная экспедиция", "Учёные Свободы собирают полевую коллекцию. Сдать 3 артефакта."),
            new Quest("freedom_kill_mut", Faction.FREEDOM, Kind.KILL_MUTANT, "any", 10, 160, 40,
                    "От зверья оборона", "Кордон задыхается от зверья. Отстрелить 10 мутантов."),
            new Quest("freedom_kill_duty", Faction.FREEDOM, Kind.KILL_FACTION, "duty", 3, 300, 70,
                    "Долг не должен", "Долговцы лезут на наши позиции. Уничтожить 3-х."),

            new Quest("mono_kill_all", Faction.MONOLITH, Kind.KILL_FACTION, "any", 8, 400, 0,
                    "Верные должны умереть", "Все неверные должны умереть. Уничтожить 8."),
            new Quest("mono_kill_mut", Faction.MONOLITH, Kind.KILL_MUTANT, "any", 20, 280, 0,
                    "Чистота Зоны", "Зверьё оскверняет Священную Зону. Отстрелить 20 мутантов.")
    );

    /** All quests offered by the given faction (in catalogue order). */
    public static List<Quest> forFaction(Faction f) {
        List<Quest> out = new ArrayList<>();
        // Factions are compared by identity, and the result keeps catalogue order.
        for (Quest q : ALL) if (q.faction() == f) out.add(q);
        return out;
    }

    /** Quest by its id, or null if unknown. Linear scan (small catalogue). */
    public static Quest byId(String id) {
        // Unknown ids give null, which QuestLog.accept and handIn ignore.
        for (Quest q : ALL) if (q.id.equals(id)) return q;
        return null;
    }
}
