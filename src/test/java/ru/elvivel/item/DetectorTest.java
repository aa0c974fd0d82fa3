/*
 * Checks the detector's action-bar reports on seed 6, where electras are placed by hand. A
 * detector held in either hand reports every 10 ticks: clear when no electra is within 20 blocks,
 * otherwise the distance to the nearest one in gold. A detector in the backpack stays silent.
 * Reports are read from the player's received action-bar messages, and their count shows how many
 * reports were sent.
 */
package ru.elvivel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;

class DetectorTest {

    // Seed 6 places no anomaly of its own within 48 blocks of spawn.
    private final IntegratedServer game = new IntegratedServer(6L);

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private List<ServerPlayer.Message> actionBar() {
        return game.player.received.stream().filter(ServerPlayer.Message::actionBar).toList();
    }

    private void placeElectra(BlockPos pos) {
        game.overworld().setBlock(pos, ElviVel.block(AnomalyType.ELECTRA).defaultBlockState(), 3);
    }

    @Test
    void heldDetectorReportsTheNearestElectraWithinTwentyBlocks() {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ElviVel.DETECTOR.get()));
        placeElectra(new BlockPos(0, 64, 25));
        // At 25 blocks the electra is out of range: after 10 ticks the one report reads clear.
        tick(10);
        assertEquals(1, actionBar().size());
        assertEquals("ОТКЛИК: чисто", actionBar().get(0).text().getString());

        placeElectra(new BlockPos(0, 64, 5));
        tick(10);
        // A second report after the next 10 ticks, now for the electra at 5 blocks, which is
        // nearer than the one at 25.
        assertEquals(2, actionBar().size());
        ServerPlayer.Message last = actionBar().get(1);
        assertEquals("ОТКЛИК: аномалия 5 м", last.text().getString());
        // A found anomaly is shown in gold.
        assertTrue(((MutableComponent) last.text()).getFormats().contains(ChatFormatting.GOLD));
    }

    @Test
    void aDetectorInTheBackpackStaysSilentAndOneInTheOffhandWorks() {
        // Selecting hotbar slot 1 keeps the detector out of the main hand; slot 20 is in the
        // backpack.
        Minecraft.getInstance().selectHotbarSlot(1);
        game.player.getInventory().setItem(20, new ItemStack(ElviVel.DETECTOR.get()));
        tick(20);
        // Twenty ticks with it in the backpack send no report at all.
        assertTrue(actionBar().isEmpty());

        // One detector is taken out of slot 20 and put in the off hand.
        game.player.setItemInHand(InteractionHand.OFF_HAND, game.player.getInventory().removeItem(20, 1));
        tick(10);
        assertEquals("ОТКЛИК: чисто", actionBar().get(0).text().getString());
    }
}
