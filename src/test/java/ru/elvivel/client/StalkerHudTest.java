/*
 * Checks the mod's HUD layer and full-screen effects. Each test sets player values on the server,
 * ticks so they reach the client, renders a frame, and reads what GuiGraphics recorded: drawn
 * texts, texture blits with their tint colours, and the GUI layers drawn. A rim is an edge texture
 * that must cover the whole screen. Grain is the strongest alpha among the noise textures drawn.
 */
package ru.elvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Weapon;
import ru.elvivel.event.Blowout;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

class StalkerHudTest {

    private final IntegratedServer game = new IntegratedServer(5L);
    private final Minecraft mc = Minecraft.getInstance();

    private void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
    }

    /** The full-screen rims drawn this frame, as their colours. */
    private List<float[]> rims(GuiGraphics g) {
        // peek asserts that every rim starts at the origin and spans the full GUI size, so a
        // partial rim fails right here.
        return g.blits.stream().filter(b -> b.texture().getPath().startsWith("textures/gui/edge_"))
                .peek(b -> assertEquals(List.of(0, 0, mc.guiWidth(), mc.guiHeight()), List.of(b.x(), b.y(), b.width(), b.height())))
                .map(GuiGraphics.Blit::color).toList();
    }

    private static boolean hasRim(List<float[]> rims, float r, float g, float b) {
        return rims.stream().anyMatch(c -> c[0] == r && c[1] == g && c[2] == b);
    }

    /**
     * Returns 0 when no noise texture was drawn this frame.
     */
    private static float grain(GuiGraphics g) {
        return (float) g.blits.stream().filter(b -> b.texture().getPath().startsWith("textures/gui/noise_"))
                .mapToDouble(b -> b.color()[3]).max().orElse(0);
    }

    @Test
    void theHudShowsTheStalkersValuesInPlaceOfTheVanillaBars() {
        ItemStack ak = new ItemStack(ElviVel.gun(Weapon.AK47));
        ak.setDamageValue(4);
        game.player.getInventory().setItem(0, ak);
        mc.selectHotbarSlot(0);
        Radiation.set(game.player, 30f);
        Survival.psiDamage(game.player, 40f);
        Survival.setStamina(game.player, 100f);
        ticks(20);

        List<String> hud = texts(mc.renderFrame());
        int name = hud.indexOf(ak.getHoverName().getString());
        // The four texts drawn just before the weapon name are the status values. Slot 1 is
        // stamina; the other three are compared exactly.
        List<String> status = hud.subList(name - 4, name);
        assertEquals(List.of("20", "60", "30"), List.of(status.get(0), status.get(2), status.get(3)), hud.toString());
        int stamina = Integer.parseInt(status.get(1));
        // Stamina changes over the 20 ticks, so only a range is checked.
        assertTrue(stamina >= 50 && stamina < 60, "stamina " + stamina);
        // Damage 4 on a 30-round magazine leaves "26/30".
        assertEquals("26/30", hud.get(name + 1));
        // Only the crosshair and the mod's layer are drawn, in that order. The vanilla hotbar,
        // health and food layers are left out.
        assertEquals(List.of(VanillaGuiLayers.CROSSHAIR, StalkerHud.LAYER_ID), mc.gui.drawnLayers);

        // In spectator mode the mod draws no text, and the vanilla layers come back.
        game.player.spectator = true;
        ticks(1);
        assertTrue(texts(mc.renderFrame()).isEmpty());
        assertTrue(mc.gui.drawnLayers.containsAll(List.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.FOOD_LEVEL)));
    }

    @Test
    void screenEffectsFollowTheDoseThePsiFieldTheBlowoutAndLowHealth() {
        ticks(1);
        assertTrue(rims(mc.renderFrame()).isEmpty());

        Radiation.set(game.player, 80f);
        ticks(20);
        GuiGraphics g = mc.renderFrame();
        assertTrue(hasRim(rims(g), 0.55f, 0.6f, 0.35f));
        // The grain right after the dose rises is a burst. After forty more ticks it settles near
        // 0.08, at least 0.02 below the burst.
        float burst = grain(g);
        for (int i = 0; i < 40; i++) {
            ticks(1);
            g = mc.renderFrame();
        }
        assertEquals(0.08f, grain(g), 0.01f);
        assertTrue(burst > grain(g) + 0.02f, burst + " " + grain(g));

        game.player.addEffect(new MobEffectInstance(ElviVel.PSI_EFFECT, 50, 0, true, false, false));
        ticks(1);
        assertTrue(hasRim(rims(mc.renderFrame()), 0.55f, 0.25f, 0.85f));

        var level = game.player.serverLevel();
        // Moves game time to one tick before the next blowout. The next tick then lands in its
        // warning, with a red rim, the warning text and fog whose red channel exceeds its blue.
        level.setGameTime(level.getGameTime() + Blowout.ticksUntilNext(level.getGameTime()) - 1);
        ticks(1);
        g = mc.renderFrame();
        assertTrue(hasRim(rims(g), 0.85f, 0.12f, 0.08f));
        assertTrue(texts(g).contains("ПРИБЛИЖАЕТСЯ ВЫБРОС"));
        assertTrue(mc.fogColor[0] > mc.fogColor[2], java.util.Arrays.toString(mc.fogColor));
        // Skipping WARN more ticks passes the warning into the blowout itself, whose own text is
        // checked.
        level.setGameTime(level.getGameTime() + Blowout.WARN);
        ticks(1);
        assertTrue(texts(mc.renderFrame()).contains("ВЫБРОС"));

        // At 5 health the dark red low-health rim appears.
        game.player.setHealth(5f);
        ticks(1);
        assertTrue(hasRim(rims(mc.renderFrame()), 0.45f, 0f, 0f));
    }
}
