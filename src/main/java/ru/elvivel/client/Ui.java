/*
 * Ui holds a shared ARGB palette and static helpers that draw STALKER-style panels, slot wells,
 * status bars and 7x7 glyphs using only GuiGraphics.fill rectangles. The class keeps no state, so
 * callers pass screen coordinates on every frame. Each helper paints back to front: a full
 * background rectangle first, then smaller fills that overwrite parts of it.
 */
package ru.elvivel.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared STALKER menu palette and drawing helpers: dark panels with
 * muted edges and amber accents.
 */
public final class Ui {

    /**
     * Colors are ARGB ints with alpha in the top byte; PANEL has alpha F0, so panels are slightly
     * see-through.
     */
    public static final int EDGE      = 0xFF080807;
    public static final int PANEL     = 0xF01C1D1A;
    public static final int PANEL_HI  = 0xFF45473F; // top highlight
    public static final int PANEL_LO  = 0xFF0C0C0B;
    public static final int CELL      = 0xFF141512;
    public static final int CELL_LINE = 0xFF2E302A;
    public static final int AMBER     = 0xFFE0A030;
    public static final int TEXT      = 0xFFC9C9B4;
    public static final int TEXT_DIM  = 0xFF7D7F70;
    public static final int HEALTH    = 0xFFB8302A;
    public static final int FOOD      = 0xFFC08A2A;
    public static final int ARMOR     = 0xFF8C9AA2;
    public static final int AIR       = 0xFF5AA8C0;
    public static final int XP        = 0xFF78C83C;

    private Ui() {}

    /** Dark panel: 1 px edge, 1 px top highlight, 1 px bottom shadow. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // The edge fills the whole rectangle and the next fill covers all but 1 px, so the order
        // matters; with w=10 the inner body is 8 px wide.
        g.fill(x, y, x + w, y + h, EDGE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, PANEL);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, PANEL_HI);
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, PANEL_LO);
    }

    /** The recessed slot well that seats a 16 px item. */
    public static void slot(GuiGraphics g, int x, int y) {
        // The well spans x-1 to x+16, an 18 px square around the 16 px item; dark top and left
        // lines with lighter bottom and right lines make it look sunken.
        g.fill(x - 1, y - 1, x + 17, y + 17, CELL);
        g.fill(x - 1, y - 1, x + 17, y, PANEL_LO);
        g.fill(x - 1, y - 1, x, y + 17, PANEL_LO);
        g.fill(x - 1, y + 16, x + 17, y + 17, CELL_LINE);
        g.fill(x + 16, y - 1, x + 17, y + 17, CELL_LINE);
    }

    /** Stalker status bar: dark frame, inner groove, faint tick marks for a gauge feel. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float frac, int color) {
        frac = Math.max(0f, Math.min(1f, frac));
        g.fill(x, y, x + w, y + h, EDGE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF22231F);
        // Width truncates, so w=60 and frac=0.5 give 29 px; any frac under 1/(w-2) fills nothing.
        int f = (int) ((w - 2) * frac);
        if (f > 0) {
            g.fill(x + 1, y + 1, x + 1 + f, y + h - 1, color);
            g.fill(x + 1, y + 1, x + 1 + f, y + 2, lighten(color, 50));   // top highlight
            // Ticks fall every 4 px from x+4, but only inside the filled part.
            for (int sx = x + 4; sx < x + 1 + f; sx += 4)
                g.fill(sx, y + 1, sx + 1, y + h - 1, 0x40000000);
        }
    }

    /** 7x7 pixel-icon glyphs: 0 heart, 1 food, 2 armor, 3 air, otherwise radiation. */
    public static void icon(GuiGraphics g, int x, int y, int kind) {
        // Any kind outside 0 to 3 draws the radiation glyph, as the inventory screen's kind 4
        // does.
        switch (kind) {
            case 0 -> {
                g.fill(x + 2, y, x + 5, y + 7, HEALTH);
                g.fill(x, y + 2, x + 7, y + 5, HEALTH);
            }
            case 1 -> {
                g.fill(x + 1, y, x + 6, y + 7, FOOD);
                g.fill(x + 1, y + 2, x + 6, y + 4, 0xFF6E4A14);
            }
            case 2 -> {
                g.fill(x, y, x + 2, y + 2, ARMOR);
                g.fill(x + 5, y, x + 7, y + 2, ARMOR);
                g.fill(x, y + 2, x + 7, y + 7, ARMOR);
                g.fill(x + 3, y + 2, x + 4, y + 7, 0xFF4A5258);
            }
            case 3 -> {
                g.fill(x + 2, y, x + 5, y + 7, AIR);
                g.fill(x, y + 2, x + 7, y + 5, AIR);
                g.fill(x + 1, y + 1, x + 6, y + 6, AIR);
            }
            default -> {   // radiation trefoil
                int c = 0xFFD8B42A;
                g.fill(x + 2, y + 2, x + 5, y + 5, c);       // center
                g.fill(x, y, x + 2, y + 2, c);               // three blades
                g.fill(x + 5, y, x + 7, y + 2, c);
                g.fill(x + 2, y + 5, x + 5, y + 7, c);
            }
        }
    }

    /**
     * Each channel gains d and is capped at 255, and alpha is forced opaque: AMBER with d=50
     * becomes 0xFFFFD262.
     */
    public static int lighten(int c, int d) {
        int r = Math.min(255, ((c >> 16) & 0xFF) + d);
        int gr = Math.min(255, ((c >> 8) & 0xFF) + d);
        int b = Math.min(255, (c & 0xFF) + d);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }
}
