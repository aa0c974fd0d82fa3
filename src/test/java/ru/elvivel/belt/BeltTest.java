/*
 * Drives the belt and detector slots through the client inventory screen and checks their effects
 * on the server player. putInto puts a stack in backpack slot 9, opens the screen with the E key,
 * renders it, and clicks at slot positions relative to the drawn panel. tick runs the server, and
 * hudTexts renders a frame and returns every string it drew. The tests then read the carried
 * stack, the belt data, radiation, health, or HUD text.
 */
package ru.elvivel.belt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.item.Artifact;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.radiation.Radiation;

class BeltTest {

    // Seed 6 places no anomaly or artifact of its own within 48 blocks of spawn.
    private final IntegratedServer game = new IntegratedServer(6L);
    private final ServerLevel level = game.overworld();
    private final AbstractContainerMenu menu = game.player.inventoryMenu;

    /**
     * Finds the registered ArtifactItem for an Artifact among the items of its source anomaly, and
     * throws if none matches.
     */
    private static Item item(Artifact a) {
        return ElviVel.ARTIFACTS.get(a.source).stream().map(h -> (ArtifactItem) h.get())
                .filter(i -> i.artifact == a).findFirst().orElseThrow();
    }

    /** Through the inventory screen: the stack is picked up from the backpack's first slot and put into the slot. */
    private void putInto(int slot, ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        game.player.getInventory().setItem(9, stack);
        // Pressing E and ticking once opens the inventory screen, so the next rendered frame
        // contains the panel blit used to locate slots.
        mc.keyPress(GLFW.GLFW_KEY_E);
        game.tick();
        GuiGraphics.Blit panel = mc.renderFrame().blits.stream()
                .filter(b -> b.texture().getPath().endsWith("inv_panel.png")).findFirst().orElseThrow();
        for (int i : new int[] {9, slot}) {
            Slot s = mc.player.inventoryMenu.getSlot(i);
            // Each slot's x and y are offsets inside the panel, and adding 8 aims at the middle of
            // the slot. The first click picks the stack up from slot 9 and the second puts it down
            // in the target.
            mc.click(panel.x() + s.x + 8, panel.y() + s.y + 8, 0);
        }
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private List<String> hudTexts() {
        GuiGraphics g = Minecraft.getInstance().renderFrame();
        return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
    }

    @Test
    void anArtifactOnTheBeltShieldsFromTheElectraAndIrradiates() {
        putInto(46, new ItemStack(item(Artifact.SPARKLER)));
        // An accepted artifact leaves nothing on the cursor.
        assertTrue(menu.getCarried().isEmpty());
        assertSame(item(Artifact.SPARKLER), game.player.getData(ElviVel.BELT).getStackInSlot(0).getItem());

        // Twenty ticks make one dose period, so the radiation equals the artifact's rad value
        // alone.
        tick(20);
        assertEquals(Artifact.SPARKLER.rad, Radiation.get(game.player), 1e-6);
        level.setBlock(game.player.blockPosition(), ElviVel.block(AnomalyType.ELECTRA).defaultBlockState(), 3);
        // Starting from health 20, the 8 damage cut by a quarter is 6, which leaves 14.
        tick(2);
        // el=0.25 of the electra's 8.
        assertEquals(14f, game.player.getHealth());
    }

    @Test
    void theBeltTakesOnlyArtifacts() {
        putInto(46, new ItemStack(ElviVel.BOLT.get()));
        // A refused stack stays carried on the cursor, and the belt slot stays empty.
        assertSame(ElviVel.BOLT.get(), menu.getCarried().getItem());
        assertTrue(game.player.getData(ElviVel.BELT).getStackInSlot(0).isEmpty());
    }

    @Test
    void velesInTheDetectorSlotShowsArtifactsWithinTwentyTwoBlocks() {
        putInto(45, new ItemStack(ElviVel.VELES.get()));
        // Slot 45 is backed by the offhand.
        assertSame(ElviVel.VELES.get(), game.player.getOffhandItem().getItem());
        ItemEntity artifact = new ItemEntity(level, 0.5, 64, 10.5, new ItemStack(item(Artifact.FLASH)));
        level.addFreshEntity(artifact);
        tick(1);
        List<String> texts = hudTexts();
        assertTrue(texts.contains("ВЕЛЕС"), texts.toString());
        // An artifact placed at z 10.5 reads as 10 metres.
        assertTrue(texts.contains("10 м"), texts.toString());

        // Looking south (+z), west (-x) lies to the right: its blip is drawn right of the scope's centre line.
        artifact.setPos(-9.5, 64, 0.5);
        GuiGraphics g = Minecraft.getInstance().renderFrame();
        // The centre line is told apart from other fills of the same colour by being taller than
        // it is wide.
        GuiGraphics.Fill centre = g.fills.stream()
                .filter(f -> f.color() == 0x602E6A3A && f.y2() - f.y1() > f.x2() - f.x1()).findFirst().orElseThrow();
        // The blip is the first fill in either of its two colours.
        GuiGraphics.Fill blip = g.fills.stream()
                .filter(f -> f.color() == 0xFFFFC040 || f.color() == 0xFFE08020).findFirst().orElseThrow();
        assertTrue(blip.x1() > centre.x2(), blip + " " + centre);

        // hudTexts renders again on each call, so moving the artifact without a tick still changes
        // the reading.
        artifact.setPos(0.5, 64, 21.5);
        assertTrue(hudTexts().contains("21 м"));
        // At z 23.5 the artifact is out of the scope's range, so the HUD shows the no-signal text.
        artifact.setPos(0.5, 64, 23.5);
        assertTrue(hudTexts().contains("нет сигнала"));
    }
}
