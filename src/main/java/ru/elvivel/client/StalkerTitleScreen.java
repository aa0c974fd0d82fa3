package ru.elvivel.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * Stalker main menu:
 *  - background art with slow zoom and subtle mouse parallax
 *  - a pulsing red glow at the light source
 *  - two moving layers of tiled fog
 *  - drifting ash particles
 *  - logo + buttons on the left over a darkened band
 */
public class StalkerTitleScreen extends Screen {

    private static ResourceLocation tex(String n) { return ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/" + n + ".png"); }
    private static final ResourceLocation BG    = tex("menu_bg");
    private static final ResourceLocation FOG   = tex("menu_fog");
    private static final ResourceLocation LOGO  = tex("menu_logo");
    private static final ResourceLocation GLOW  = tex("menu_glow");

    // background art size
    private static final int BG_W = 1920, BG_H = 1080;
    // light source position in background art coordinates
    private static final float LIGHT_X = 1300f, LIGHT_Y = 95f;

    // ash — positions in screen fractions
    private final float[] ash;
    private final long start;
    /**
     * All animation runs on wall-clock seconds since construction, not on game ticks.
     */
    private float time() { return (System.currentTimeMillis() - start) / 1000f; }

    public StalkerTitleScreen() {
        super(Component.literal("ЗОНА"));
        ash = new float[60 * 3];   // x, y, speed
        // A fixed seed gives the same ash layout every time the menu is built.
        Random r = new Random(5);
        for (int i = 0; i < 60; i++) {
            ash[i * 3] = r.nextFloat(); ash[i * 3 + 1] = r.nextFloat(); ash[i * 3 + 2] = 0.3f + r.nextFloat() * 0.7f;
        }
        start = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Keep the menu below the logo instead of starting exactly at the middle.
        int x = 30;
        // This must stay equal to the logo height computed in render(). For a width of 640, the
        // logo is 260 wide and 138 high, so the buttons start no higher than y = 194.
        int logoH = Math.min(260, width / 2 - 30) * 320 / 600;
        int y = Math.max(height / 2 - 20, 26 + logoH + 30);
        int w = 190, step = 24;
        addRenderableWidget(new ZoneMenuButton(x, y, w, Component.literal("Одиночная игра"), b -> minecraft.setScreen(new SelectWorldScreen(this))));
        addRenderableWidget(new ZoneMenuButton(x, y + step, w, Component.literal("Сетевая игра"), b -> minecraft.setScreen(new JoinMultiplayerScreen(this))));
        addRenderableWidget(new ZoneMenuButton(x, y + step * 2, w, Component.literal("Моды"), b -> minecraft.setScreen(new ModListScreen(this))));
        addRenderableWidget(new ZoneMenuButton(x, y + step * 3, w, Component.literal("Настройки"), b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))));
        addRenderableWidget(new ZoneMenuButton(x, y + step * 4 + 12, w, Component.literal("Выход"), b -> minecraft.stop()));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float t = time();
        // background art — "cover" (aspect fill) + slow zoom + mouse parallax
        float zoom = 1.04f + 0.02f * (float) Math.sin(t * 0.05);   // slow "breathing"
        // The larger of the two ratios makes the art cover the whole screen. A zoom of at least
        // 1.02 adds an overhang (about 8 px per side on an 854-wide screen), which hides the
        // parallax shift of at most 5 px.
        float sc = Math.max(width / (float) BG_W, height / (float) BG_H) * zoom;
        float bw = BG_W * sc, bh = BG_H * sc;
        // Math.max(1, ...) avoids dividing by zero on a zero-sized screen.
        float px = (mouseX / (float) Math.max(1, width) - 0.5f) * 10f;   // mouse parallax
        float py = (mouseY / (float) Math.max(1, height) - 0.5f) * 6f;
        float ox = (width - bw) / 2f - px, oy = (height - bh) / 2f - py;
        g.pose().pushPose();
        g.pose().translate(ox, oy, 0);
        g.pose().scale(sc, sc, 1f);
        g.blit(BG, 0, 0, BG_W, BG_H, 0, 0, BG_W, BG_H, BG_W, BG_H);   // art rendered 1:1 in its own coordinates
        // red glow at the light source, pulsing sharply
        float blink = (float) Math.pow(Math.max(0, Math.sin(t * 2.2)), 8);
        RenderSystem.enableBlend();
        g.setColor(1f, 0.25f, 0.15f, 0.25f + 0.75f * blink);
        // The glow is drawn inside the scaled pose, so it stays pinned to the light in the art
        // through zoom and parallax.
        g.blit(GLOW, (int) LIGHT_X - 24, (int) LIGHT_Y - 24, 48, 48, 0, 0, 64, 64, 64, 64);
        // setColor persists into later draws, so it is reset here.
        g.setColor(1, 1, 1, 1);
        g.pose().popPose();

        // two moving layers of tiled fog (parallax between layers)
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        for (int layer = 0; layer < 2; layer++) {
            float speed = layer == 0 ? 6f : 11f;
            float a = layer == 0 ? 0.35f : 0.22f;
            int fh = (int) (height * (layer == 0 ? 0.55f : 0.4f));
            int fy = (int) (height * (layer == 0 ? 0.42f : 0.62f));
            int tile = fh * 2;
            // The offset wraps within one tile, so the loop starting at -off always begins at most
            // one tile left of the screen and covers it fully.
            int off = (int) ((t * speed) % tile);
            g.setColor(0.78f, 0.7f, 0.62f, a);
            for (int x = -off; x < width; x += tile)
                g.blit(FOG, x, fy, tile, fh, 0, 0, 512, 256, 512, 256);
        }
        g.setColor(1, 1, 1, 1);

        // ash
        for (int i = 0; i < 60; i++) {
            float sp = ash[i * 3 + 2];
            // % 1f wraps the fractions, so particles leaving one edge re-enter from the other.
            float ax = (ash[i * 3] + t * 0.012f * sp + (float) Math.sin(t * 0.7 + i) * 0.01f) % 1f;
            float ay = (ash[i * 3 + 1] + t * 0.03f * sp) % 1f;
            int x = (int) (ax * width), y = (int) (ay * height);
            int s = sp > 0.8f ? 2 : 1;
            g.fill(x, y, x + s, y + s, 0x90BFB8A8);
        }

        // darkening toward the left so the logo stays readable
        int band = Math.min(width / 2, 340);
        for (int i = 0; i < band; i += 2) {
            // Alpha falls from 0xE8 at the left edge toward 0 at the band edge, on a 1.4 power
            // curve, drawn in 2 px strips.
            int alpha = (int) (0xE8 * Math.pow(1f - i / (float) band, 1.4));
            g.fill(i, 0, i + 2, height, (alpha << 24) | 0x060706);
        }
        // thin amber side rule and black bars at top and bottom
        g.fill(22, 20, 23, height - 20, 0x60E0A030);
        g.fill(0, 0, width, 10, 0xFF000000);
        g.fill(0, height - 10, width, height, 0xFF000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The logo is drawn after this call, so it sits on top of the background.
        super.render(g, mouseX, mouseY, partialTick);   // renderBackground + buttons
        RenderSystem.enableBlend();
        // logo in the left column above the buttons, with a rule and greeting below it
        int lw = Math.min(260, width / 2 - 30);
        int lh = lw * 320 / 600;
        g.blit(LOGO, 30, 26, lw, lh, 0, 0, 600, 320, 600, 320);
        int ly = 26 + lh + 6;
        g.fill(30, ly, 30 + lw, ly + 1, 0xA0E0A030);
        g.drawString(font, "Сталкер, добро пожаловать в Зону.", 30, ly + 6, 0xFF7D7F70, false);
        g.drawString(font, "Stalker Zone 0.9  •  Minecraft 1.21.1", 30, height - 24, 0xFF7D7F70, false);
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
