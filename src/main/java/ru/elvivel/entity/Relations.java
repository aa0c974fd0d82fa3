package ru.elvivel.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import ru.elvivel.ElviVel;

/**
 * Репутация игрока в группировках: баллы на игрока за каждую группировку.
 * Не выше {@link #ENEMY} — враг, не ниже {@link #FRIEND} — друг.
 *
 * <p>Хранится в attachment {@link ElviVel#GOODWILL} строкой вида «id=значение;id=значение».
 * Отсутствующие записи берутся из базовой репутации фракции.
 */
public final class Relations {

    /** Пороги вражды и дружбы. */
    public static final int ENEMY = -300;
    /**
     * Both thresholds are inclusive: -300 already counts as enemy and 300 already counts as
     * friend.
     */
    public static final int FRIEND = 300;

    private Relations() {}

    // ===== хранение =====

    private static Map<Faction, Integer> read(Player p) {
        Map<Faction, Integer> m = new EnumMap<>(Faction.class);
        // Base values are filled in first, so factions that are missing or fail to parse keep
        // their base goodwill.
        for (Faction f : Faction.values()) m.put(f, f.baseGoodwill);
        String s = p.getData(ElviVel.GOODWILL);
        if (s != null && !s.isEmpty()) {
            for (String part : s.split(";")) {
                int eq = part.indexOf('=');
                // Skips parts with no '=' or an empty id.
                if (eq <= 0) continue;
                try {
                    m.put(Faction.byId(part.substring(0, eq)), Integer.parseInt(part.substring(eq + 1)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return m;
    }

    private static void write(Player p, Map<Faction, Integer> m) {
        StringBuilder sb = new StringBuilder();
        for (var e : m.entrySet()) {
            // Every faction is written, so base values are stored from the first write on.
            if (sb.length() > 0) sb.append(';');
            sb.append(e.getKey().id).append('=').append(e.getValue());
        }
        p.setData(ElviVel.GOODWILL, sb.toString());
    }

    // ===== API =====

    public static int goodwill(Player p, Faction f) {
        // Reparses the whole stored string on every call.
        return read(p).get(f);
    }

    /** Группировка считает игрока врагом. */
    public static boolean hostile(Player p, Faction f) {
        return goodwill(p, f) <= ENEMY;
    }

    /** Группировка считает игрока другом. */
    public static boolean friendly(Player p, Faction f) {
        return goodwill(p, f) >= FRIEND;
    }

    /**
     * Сдвиг репутации у группировки, ограниченный диапазоном [-5000; 5000].
     * Для MONOLITH и ZOMBIED репутация не меняется. О переходе порогов игрок получает сообщение.
     */
    public static void change(Player p, Faction f, int delta) {
        if (f == Faction.MONOLITH || f == Faction.ZOMBIED) return;
        Map<Faction, Integer> m = read(p);
        int before = m.get(f);
        // Clamped: with before -4800 and delta -500, the result is -5000.
        int after = Math.max(-5000, Math.min(5000, before + delta));
        m.put(f, after);
        write(p, m);
        // Сообщаем только о переходе порога.
        if (before > ENEMY && after <= ENEMY) {
            p.displayClientMessage(Component.literal("Группировка «" + f.ruName
                    + "» теперь враждебна к вам.").withStyle(ChatFormatting.RED), false);
        } else if (before <= ENEMY && after > ENEMY) {
            p.displayClientMessage(Component.literal("Группировка «" + f.ruName
                    + "» больше не считает вас врагом.").withStyle(ChatFormatting.GRAY), false);
        } else if (before < FRIEND && after >= FRIEND) {
            p.displayClientMessage(Component.literal("Группировка «" + f.ruName
                    + "» теперь дружелюбна к вам.").withStyle(ChatFormatting.GREEN), false);
        }
    }

    /**
     * Убийство члена группировки: если он не был враждебен игроку — -500 у его группировки.
     * Группировки, враждебные жертве, дают +25.
     */
    public static void onKill(Player p, Faction victim, boolean wasHostileToPlayer) {
        // Goes through change(), so kills never shift MONOLITH or ZOMBIED, whether as victim or as
        // rival.
        if (!wasHostileToPlayer) change(p, victim, -500);
        for (Faction f : Faction.values()) {
            if (f != victim && f.hostileTo(victim)) change(p, f, 25);
        }
    }

    /** Короткое описание отношения: враг, друг или нейтрал. */
    public static String describe(Player p, Faction f) {
        int g = goodwill(p, f);
        // Uses the same inclusive thresholds as hostile() and friendly().
        if (g <= ENEMY) return "враг";
        if (g >= FRIEND) return "друг";
        return "нейтрал";
    }
}
