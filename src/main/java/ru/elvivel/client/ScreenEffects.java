/*
 * Draws full-screen overlays every frame and plays Geiger clicks, driven by the player's radiation
 * dose, zone type and intensity, active effects and health. render advances the shared static
 * state (lastDose, flash, lastTick) at most once per game tick, then draws every layer that
 * applies. Rim layers go through edge with a colour and alpha, and grain adds tiled noise plus
 * random horizontal bands. Rim frames change every two ticks and noise textures change every tick.
 */
package ru.elvivel.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.radiation.Radiation;

/** Full-screen effects: radiation rim and noise escalating with the dose, psi rim, blowout rim, low-health and bleeding rim, Geiger ticks. */
public final class ScreenEffects {
    /**
     * Three rim frames, picked by render as (gameTime / 2) % 3.
     */
    private static final ResourceLocation[] EDGE = {
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/edge_0.png"),
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/edge_1.png"),
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/edge_2.png")
    };
    /**
     * Four grain textures, one per tick through gameTime % 4.
     */
    private static final ResourceLocation[] NOISE = {
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/noise_0.png"),
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/noise_1.png"),
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/noise_2.png"),
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/noise_3.png")
    };

    /**
     * Dose seen on the last advanced tick; a higher current dose counts as a rise.
     */
    private static int lastDose;
    /**
     * Burst level from 0 to 1. Each rise adds 0.35 and each tick multiplies it by 0.92, so one
     * rise from 0 leaves 0.322 after that tick.
     */
    private static float flash;
    /**
     * Starts at -1, so the first call always advances, since game time starts at 0.
     */
    private static long lastTick = -1;

    private ScreenEffects() {
    }

    public static void render(GuiGraphics g, Player player) {
        long gt = player.level().getGameTime();
        int w = g.guiWidth(), h = g.guiHeight();
        int dose = Radiation.clientDose(player);

        if (gt != lastTick) {
            // advance state once per game tick, however many frames rendered since
            if (dose > lastDose) {
                flash = Math.min(1f, flash + 0.35f);
            }
            AnomalyType zone = ZoneClient.type(player);
            // Example: in a radiation zone with intensity 3 and a rising dose, 0.36 + 0.35 gives a
            // 0.71 chance of a click; the next line caps the chance at 0.9.
            float geiger = (zone == AnomalyType.RADIATION ? 0.12f * ZoneClient.intensity(player) : 0f)
                    + (dose > lastDose ? 0.35f : 0f);
            if (geiger > 0f && player.getRandom().nextFloat() < Math.min(0.9f, geiger)) {
                // Pitch varies randomly between 0.95 and 1.05.
                player.level().playLocalSound(player.getX(), player.getEyeY(), player.getZ(),
                        ZoneSounds.GEIGER.get(), SoundSource.PLAYERS, 0.45f,
                        0.95f + player.getRandom().nextFloat() * 0.1f, false);
            }
            // Decay comes after the increase, so a rise never leaves flash above the 1 cap times
            // 0.92.
            flash *= 0.92f;
            lastDose = dose;
            lastTick = gt;
        }

        // Example: gt = 7 gives 3 % 3 = frame 0.
        int frame = (int) ((gt / 2) % EDGE.length);
        // pulse swings between 0 and 1 over about 78.5 ticks (2π / 0.08).
        float pulse = 0.5f + 0.5f * (float) Math.sin(gt * 0.08);

        // radiation rim, grows above 50 rads
        if (dose > 50) {
            // Example: dose 100 gives a = 0.25; alpha keeps climbing for higher doses.
            float a = 0.25f * ((dose - 50) / 50f);
            edge(g, frame, w, h, 0.55f, 0.6f, 0.35f, a * (0.85f + 0.15f * pulse));
        }

        // noise: radiation zone + accumulated rads + a burst whenever the dose rises
        AnomalyType zone = ZoneClient.type(player);
        int intensity = ZoneClient.intensity(player);
        // Example: in a radiation zone with intensity 2, dose 50 and flash 0.322, noise is 0.07 +
        // 0.05 + 0.0386 ≈ 0.159. Grain is called with noise capped at 0.24.
        float noise = (zone == AnomalyType.RADIATION ? 0.035f * intensity : 0f)
                + 0.10f * Math.min(1f, dose / 100f)
                + flash * 0.12f;
        if (noise > 0.01f) {
            grain(g, gt, w, h, Math.min(0.24f, noise));
        }

        // psi rim, pulsing
        if (player.getEffect(ElviVel.PSI_EFFECT) != null) {
            // Offset by one frame from the other rims.
            edge(g, (frame + 1) % EDGE.length, w, h, 0.55f, 0.25f, 0.85f, 0.35f + 0.25f * pulse);
        }

        // blowout: red rim, stronger and pulsing at amplifier 1 and above
        MobEffectInstance blowout = player.getEffect(ElviVel.BLOWOUT_EFFECT);
        if (blowout != null) {
            // Below amplifier 1 the rim is a steady 0.2.
            float a = blowout.getAmplifier() >= 1 ? 0.45f + 0.15f * pulse : 0.2f;
            edge(g, frame, w, h, 0.85f, 0.12f, 0.08f, a);
        }

        // critical health: dark red pulsing rim under 35%, bleeding strengthens it
        float hp = player.getHealth() / Math.max(1f, player.getMaxHealth());
        boolean bleeding = player.getEffect(ElviVel.BLEEDING) != null;
        if (hp < 0.35f || bleeding) {
            // sin raised to the sixth power gives a short sharp beat about every 25 ticks;
            // negative halves are clamped to 0.
            float beat = (float) Math.pow(Math.max(0, Math.sin(gt * 0.25)), 6);
            // Example: hp 0.2 gives 0.55 * 0.15 / 0.35 ≈ 0.236, rising to 0.55 at zero health.
            float base = hp < 0.35f ? 0.55f * ((0.35f - hp) / 0.35f) : 0f;
            float bleed = bleeding ? 0.12f : 0f;
            // Final alpha is capped at 0.75.
            edge(g, frame, w, h, 0.45f, 0f, 0f, Math.min(0.75f, (base + bleed) * (0.7f + 0.3f * beat)));
        }
    }

    /** Analog grain: tiled noise texture at a jittered offset + a few flickering horizontal interference bands. */
    private static void grain(GuiGraphics g, long gt, int w, int h, float a) {
        // Seeded from game time, so every frame within one tick draws the same offsets and bands.
        Random rnd = new Random(gt * 31 + 7);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // setColor tints every following blit; it is reset to white right after the tiles so later
        // draws are not faded.
        g.setColor(1f, 1f, 1f, a);

        ResourceLocation tex = NOISE[(int) (gt % NOISE.length)];
        int tile = 96;
        int ox = rnd.nextInt(tile), oy = rnd.nextInt(tile); // jittering the grid = flicker
        // Starting at a negative offset keeps the jittered grid covering the top and left edges;
        // each 96-pixel tile shows the whole 128×128 texture.
        for (int y = -oy; y < h; y += tile) {
            for (int x = -ox; x < w; x += tile) {
                g.blit(tex, x, y, tile, tile, 0f, 0f, 128, 128, 128, 128);
            }
        }
        g.setColor(1f, 1f, 1f, 1f);

        // interference band(s): bright horizontal strips of static
        if (rnd.nextFloat() < a * 2.2f) {
            int bands = 1 + rnd.nextInt(3);
            for (int i = 0; i < bands; i++) {
                int by = rnd.nextInt(Math.max(1, h));
                int bh = 1 + rnd.nextInt(3);
                int alpha = (int) (40 + 120 * a);
                int tint = rnd.nextBoolean() ? 0xB8E070 : 0xE8F0D8;
                // Alpha sits in the top byte of the ARGB colour; a = 0.24 gives alpha 68.
                g.fill(0, by, w, by + bh, (alpha << 24) | tint);
            }
        }
    }

    private static void edge(GuiGraphics g, int frame, int w, int h, float r, float gc, float b, float a) {
        // Rims with alpha at or below 0.01 are skipped.
        if (a <= 0.01f) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.setColor(r, gc, b, a);
        // The whole 256×256 rim texture is stretched over the full GUI size.
        g.blit(EDGE[frame], 0, 0, w, h, 0f, 0f, 256, 256, 256, 256);
        g.setColor(1f, 1f, 1f, 1f);
    }
}
