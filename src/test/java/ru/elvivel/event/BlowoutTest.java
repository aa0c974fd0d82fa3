/*
 * Walks a new world through one whole blowout cycle: the warning, the blowout itself, and its end.
 * liveTick jumps game time straight to each phase boundary, while ticks lets the phase run. After
 * each step the test checks chat, the action bar, the client player's effect, the PDA message list
 * and the rendered HUD text. It also checks that only a player in the open loses health, not one
 * with a block over his head. Chat lines are checked by index, so the test also relies on exactly
 * one chat line per phase.
 */
package ru.elvivel.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.client.pda.PdaClient;

class BlowoutTest {
    /** On a new world the first warning starts at game time 12 000; it lasts 1800 ticks, the blowout 1800 more. */
    private static final long WARNING = 12_000L, BLOWOUT = WARNING + 1800, END = BLOWOUT + 1800;

    /** Game time jumps to just before t, then the world lives tick t. */
    private static void liveTick(IntegratedServer game, long t) {
        game.player.level().setGameTime(t - 1);
        game.tick();
    }

    private static List<String> chat(ServerPlayer sp) {
        return sp.received.stream().filter(m -> !m.actionBar()).map(m -> m.text().getString()).toList();
    }

    private static String lastActionBar(ServerPlayer sp) {
        // Throws if no action-bar message has been received yet.
        List<ServerPlayer.Message> bars = sp.received.stream().filter(ServerPlayer.Message::actionBar).toList();
        return bars.get(bars.size() - 1).text().getString();
    }

    /** The PDA's newest messages (random chatter may land next to the one looked for). */
    private static List<String> latestPda() {
        int n = PdaClient.MESSAGES.size();
        // Only the last three PDA messages are searched; the list is shorter if fewer exist.
        return PdaClient.MESSAGES.subList(Math.max(0, n - 3), n).stream().map(PdaClient.Message::text).toList();
    }

    private static boolean hudShows(Minecraft mc, String text) {
        return mc.renderFrame().texts.stream().anyMatch(t -> t.text().equals(text));
    }

    private static void ticks(IntegratedServer game, int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    @Test
    void warningThenBlowoutHurtsTheExposedNotTheShelteredThenItEnds() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        liveTick(game, WARNING - 1);
        // One tick before the warning there is no blowout effect on the client player.
        assertNull(mc.player.getEffect(ElviVel.BLOWOUT_EFFECT));

        liveTick(game, WARNING);
        // Exactly one chat line so far, the warning.
        assertEquals(List.of("Внимание! Приближается выброс! Срочно найдите укрытие!"), chat(sp));
        // Amplifier 0 marks the warning phase and 1 the blowout.
        assertEquals(0, mc.player.getEffect(ElviVel.BLOWOUT_EFFECT).getAmplifier());
        assertTrue(latestPda().contains("ВНИМАНИЕ! Приближается выброс! Всем срочно в укрытия!"));
        assertTrue(hudShows(mc, "ПРИБЛИЖАЕТСЯ ВЫБРОС"));
        ticks(game, 20);
        // 1800 ticks are 90 s; after 20 more ticks one second has passed, so the countdown reads
        // 89.
        assertEquals("ВЫБРОС через 89 с — найдите укрытие!", lastActionBar(sp));
        // The warning does no harm.
        assertEquals(20f, sp.getHealth());

        liveTick(game, BLOWOUT);
        // The second chat line announces the blowout.
        assertEquals("Выброс начался!", chat(sp).get(1));
        assertEquals(1, mc.player.getEffect(ElviVel.BLOWOUT_EFFECT).getAmplifier());
        assertTrue(latestPda().contains("Выброс начался. Кто не в укрытии — молитесь."));
        assertTrue(hudShows(mc, "ВЫБРОС"));
        ticks(game, 40);
        // Forty ticks in the open cost 8 health: 20 down to 12.
        assertEquals(12f, sp.getHealth());
        assertEquals("ВЫБРОС! Вы на открытом месте!", lastActionBar(sp));

        // A stone block at (0, 70, 0) roofs the player.
        sp.level().setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState(), 3);
        ticks(game, 40);
        // Sheltered, he loses nothing over the same 40 ticks.
        assertEquals(12f, sp.getHealth());
        assertEquals("ВЫБРОС. Оставайтесь в укрытии.", lastActionBar(sp));

        liveTick(game, END);
        assertEquals("Выброс закончился. В аномалиях могли появиться артефакты.", chat(sp).get(2));
        // Three chat lines in all: the message for each phase comes once.
        assertEquals(3, chat(sp).size());
        ticks(game, 40);
        // 40 ticks after the end, the effect has gone from the client player.
        assertNull(mc.player.getEffect(ElviVel.BLOWOUT_EFFECT));
        assertTrue(latestPda().contains("Выброс закончился. В аномалиях могли появиться свежие артефакты."));
        // The HUD no longer shows the blowout banner.
        assertFalse(hudShows(mc, "ВЫБРОС"));
    }
}
