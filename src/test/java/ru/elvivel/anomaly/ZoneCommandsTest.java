/*
 * Runs zone_landscapes as an operator and as a level-0 player. The operator gets one line per land
 * kind, in enum order. Each line names either the nearest centre, whose coordinates are checked
 * again with ZoneBiomes.kindAt, or the not-found message. The player is refused.
 */
package ru.elvivel.anomaly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.junit.jupiter.api.Test;

class ZoneCommandsTest {

    @Test
    void landscapesListsTheNearestLandOfEachKindForOperatorsOnly() {
        IntegratedServer game = new IntegratedServer(42L);
        CommandSourceStack op = game.runCommand("/zone_landscapes");
        assertEquals(ZoneBiomes.Kind.values().length, op.successes.size());
        // The expected display names, indexed in the same order as Kind.values().
        String[] names = {"Рыжий лес", "Болота", "Пустошь"};
        for (int i = 0; i < ZoneBiomes.Kind.values().length; i++) {
            ZoneBiomes.Kind kind = ZoneBiomes.Kind.values()[i];
            String line = op.successes.get(i).getString();
            assertTrue(line.startsWith(names[i] + ": "), line);
            // Captures the x and z integers, of either sign, written as "x ~ z" after the name.
            Matcher m = Pattern.compile(": (-?\\d+) ~ (-?\\d+) ").matcher(line);
            // A listed land's centre lies inside a land of that kind.
            if (m.find()) assertEquals(kind, ZoneBiomes.kindAt(42L, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
            else assertTrue(line.endsWith(": не найдено рядом"), line);
        }

        CommandSourceStack player = CommandSourceStack.forPlayer(game.player, 0);
        // At permission level 0 the command fails: run returns 0 and records one failure and no
        // success.
        assertEquals(0, Commands.run(game.dispatcher, player, "zone_landscapes"));
        assertTrue(player.successes.isEmpty());
        assertEquals(1, player.failures.size());
    }
}
