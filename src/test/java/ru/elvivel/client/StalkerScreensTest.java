/*
 * Checks that the mod replaces the title, inventory and death screens, and drives them as a player
 * would. Labels are found in a rendered frame and clicked one pixel inside their top-left corner.
 * Assertions read the recorded texts and blits and the client's current screen. Ticks let
 * server-side changes (belt, dose, death, respawn) reach the client before each check.
 */
package ru.elvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.item.Artifact;
import ru.elvivel.radiation.Radiation;

class StalkerScreensTest {

    private final IntegratedServer game = new IntegratedServer(11L);
    private final Minecraft mc = Minecraft.getInstance();

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
    }

    private GuiGraphics.DrawnText drawn(String text) {
        // Renders a frame and returns the last text equal to the string, so a label drawn twice
        // resolves to its later copy. Throws if the text was not drawn.
        return mc.renderFrame().texts.stream().filter(t -> t.text().equals(text)).reduce((a, b) -> b).orElseThrow();
    }

    private void clickLabel(String text) {
        GuiGraphics.DrawnText t = drawn(text);
        // The +1 offsets put the click just inside the label's top-left corner.
        mc.click(t.x() + 1, t.y() + 1, 0);
    }

    @Test
    void theTitleScreenIsReplacedAndItsButtonsWork() {
        // A vanilla TitleScreen set on the client is swapped for the mod's title screen.
        mc.setScreen(new TitleScreen());
        assertInstanceOf(StalkerTitleScreen.class, mc.screen);
        List<String> menu = texts(mc.renderFrame());
        assertTrue(menu.containsAll(List.of("ОДИНОЧНАЯ ИГРА", "СЕТЕВАЯ ИГРА", "МОДЫ", "НАСТРОЙКИ", "ВЫХОД",
                "Сталкер, добро пожаловать в Зону.")), menu.toString());

        // Escape leaves the title screen in place.
        mc.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(StalkerTitleScreen.class, mc.screen);
        clickLabel("НАСТРОЙКИ");
        assertInstanceOf(OptionsScreen.class, mc.screen);
        mc.setScreen(new TitleScreen());
        clickLabel("ВЫХОД");
        // The exit button clears running. It is set back so the shared client keeps working for
        // later tests.
        assertFalse(mc.running);
        mc.running = true;
    }

    @Test
    void theInventoryKeyOpensTheLoadoutWithBeltDetectorAndStatus() {
        // Uses the first artifact in enum order, looked up in the item registry by its id.
        ItemStack artifact = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("elvivel", Artifact.values()[0].id)));
        game.player.getData(ElviVel.BELT).setStackInSlot(0, artifact);
        game.player.getInventory().offhand.set(0, new ItemStack(ElviVel.DETECTOR.get()));
        Radiation.set(game.player, 50f);
        for (int i = 0; i < 20; i++) game.tick();

        mc.keyPress(GLFW.GLFW_KEY_E);
        game.tick();
        assertInstanceOf(StalkerInventoryScreen.class, mc.screen);
        GuiGraphics g = mc.renderFrame();
        assertTrue(texts(g).containsAll(List.of("СНАРЯЖЕНИЕ", "ДЕТЕКТОР", "РЮКЗАК", "ПОЯС", "0 / 36")), texts(g).toString());
        int rad = g.blits.indexOf(g.blits.stream().filter(b -> b.texture().getPath().endsWith("hud/bar_rad.png")).findFirst().orElseThrow());
        // The radiation bar blit directly follows its background, and a dose of 50 makes it half
        // the background's width, rounded.
        assertEquals(Math.round(g.blits.get(rad - 1).width() * 0.5f), g.blits.get(rad).width());

        GuiGraphics.DrawnText header = drawn("СНАРЯЖЕНИЕ");
        // The panel origin is 6 left of and 2 above the header text. Slot x and y are offsets from
        // that origin.
        int left = header.x() - 6, top = header.y() - 2;
        List<Slot> slots = mc.player.inventoryMenu.slots;
        GuiGraphics.DrawnText beltLabel = drawn("ПОЯС");
        // Menu slots 46 to 50 form the belt. They must share one row, lie left of the belt label,
        // and have the label's y within 8 above to 16 below the row.
        for (int i = 46; i <= 50; i++) {
            assertEquals(slots.get(46).y, slots.get(i).y);
            int y = top + slots.get(i).y;
            assertTrue(left + slots.get(i).x < beltLabel.x() && beltLabel.y() > y - 8 && beltLabel.y() < y + 16);
        }
        // The +8 offsets aim at the middle of the 16-pixel slot, so hovering shows the artifact's
        // tooltip.
        mc.mouseMove(left + slots.get(46).x + 8, top + slots.get(46).y + 8);
        assertTrue(texts(mc.renderFrame()).contains(artifact.getHoverName().getString()));
        GuiGraphics.DrawnText detectorLabel = drawn("ДЕТЕКТОР");
        // Slot 45 holds the detector placed in the offhand, and its label sits 4 pixels below the
        // slot's top.
        mc.mouseMove(left + slots.get(45).x + 8, top + slots.get(45).y + 8);
        assertEquals(detectorLabel.y(), top + slots.get(45).y + 4);
        assertTrue(texts(mc.renderFrame()).contains(new ItemStack(ElviVel.DETECTOR.get()).getHoverName().getString()));

        mc.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        // After the screen closes, belt slot 46 is parked at x -2000.
        assertEquals(-2000, slots.get(46).x);
        // In creative the same key opens exactly the vanilla InventoryScreen; assertSame rules out
        // a subclass.
        game.player.getAbilities().instabuild = true;
        mc.keyPress(GLFW.GLFW_KEY_E);
        game.tick();
        assertSame(InventoryScreen.class, mc.screen.getClass());
    }

    @Test
    void theDeathScreenShowsTheCauseAndItsButtonsRespawnOrLeave() {
        // 1000 magic damage kills the player. The death screen shows the generic cause with the
        // player's name, and the button labels appear as raw translation keys.
        game.player.hurt(game.player.damageSources().magic(), 1000f);
        game.tick();
        List<String> death = texts(mc.renderFrame());
        String cause = Component.translatable("death.attack.generic", mc.player.getDisplayName()).getString();
        assertTrue(death.containsAll(List.of(cause, "Зона забрала ещё одного сталкера.", "deathScreen.respawn", "deathScreen.titleScreen")), death.toString());

        clickLabel("deathScreen.respawn");
        // The respawn needs server ticks before the screen clears and the client player is alive.
        for (int i = 0; i < 20; i++) game.tick();
        assertNull(mc.screen);
        assertTrue(mc.player.isAlive());

        game.player.hurt(game.player.damageSources().magic(), 1000f);
        game.tick();
        clickLabel("deathScreen.titleScreen");
        assertInstanceOf(StalkerTitleScreen.class, mc.screen);
    }
}
