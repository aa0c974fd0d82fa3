package ru.elvivel.client.pda;

import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Значки карты PDA: каждый маркер нарисован с контуром (чёрный штрих вокруг цветной заливки).
 * Стрелка-к-цели повёрнута по направлению к цели и прижимается к рамке карты.
 */
final class Icons {
    private static final int OUT = 0xFF000000;

    private Icons() {}

    /** Треугольник игрока (стрелка направления взгляда), обведённый для читаемости. */
    static void player(GuiGraphics g, float cx, float cy, float deg) {
        g.pose().pushPose();
        g.pose().translate(cx, cy, 0);
        // The triangle is drawn with its tip toward negative y, so a half turn is added to deg to
        // make it point the way the given angle says.
        g.pose().mulPose(Axis.ZP.rotationDegrees(deg + 180f));
        // Pass 0 paints the black shape one pixel larger on every side, then pass 1 paints the
        // white body on top. Swapping the passes would hide the body.
        for (int pass = 0; pass < 2; pass++) {
            int c = pass == 0 ? OUT : 0xFFFFFFFF;
            int grow = pass == 0 ? 1 : 0;
            for (int y = -5; y <= 3; y++) {
                // Half-width per row: y=-5 gives 0 (a one-pixel tip), y=1 and y=2 give 3 (seven
                // pixels wide), and y=3 gives 1, which notches the tail.
                int halfWidth = y < 2 ? (y + 6) / 2 : 3 - (y - 2) * 2;
                // With y up to 3, halfWidth is never negative, so every row draws. The check only
                // matters if the row range is widened.
                if (halfWidth >= 0) g.fill(-halfWidth - grow, y - grow, halfWidth + 1 + grow, y + 1 + grow, c);
            }
        }
        g.pose().popPose();
    }

    /** Флажок базы: древко, полотнище цвета фракции и подставка, всё в обводке. */
    static void base(GuiGraphics g, int cx, int cy, int fill) {
        g.fill(cx - 4, cy - 6, cx + 6, cy + 5, OUT);             // обводка
        g.fill(cx - 3, cy - 5, cx - 2, cy + 4, 0xFFD0D0C0);      // древко
        g.fill(cx - 2, cy - 5, cx + 5, cy, fill);                // полотнище
        g.fill(cx - 2, cy - 5, cx + 5, cy - 4, 0x40FFFFFF);      // блик сверху
        g.fill(cx - 4, cy + 3, cx + 1, cy + 5, 0xFFD0D0C0);      // подставка
    }

    /** Маленькая заполненная лужица аномалии — тёмный обод + цветное ядро, читается на любом фоне. */
    static void anomaly(GuiGraphics g, int cx, int cy, int color) {
        // This is a diamond with half-width 3-|y|. The fill runs from -half-1 to half+2, so the
        // rim is one pixel wider than the 2-|y| core on both sides.
        for (int y = -3; y <= 3; y++) {
            int half = 3 - Math.abs(y);
            g.fill(cx - half - 1, cy + y, cx + half + 2, cy + y + 1, OUT);
        }
        for (int y = -2; y <= 2; y++) {
            int half = 2 - Math.abs(y);
            g.fill(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    /** Заполненный жёлтый квадрат с тёмной полосой — тайник. */
    static void stash(GuiGraphics g, int cx, int cy) {
        g.fill(cx - 3, cy - 3, cx + 4, cy + 4, OUT);             // обводка
        g.fill(cx - 2, cy - 2, cx + 3, cy + 3, 0xFFE0A030);      // заливка
        g.fill(cx - 2, cy - 1, cx + 3, cy, 0xFF7A5010);          // тёмная полоса среза
    }

    /** Жёлтый значок подсказки со знаком вопроса, обведённый. */
    static void tip(GuiGraphics g, int cx, int cy) {
        g.fill(cx - 3, cy - 4, cx + 4, cy + 4, OUT);
        g.fill(cx - 2, cy - 3, cx + 3, cy + 3, 0xFFFFE070);
        g.fill(cx - 1, cy - 2, cx + 2, cy - 1, OUT);
        g.fill(cx + 1, cy - 2, cx + 2, cy, OUT);
        g.fill(cx, cy, cx + 1, cy + 1, OUT);
        g.fill(cx, cy + 2, cx + 1, cy + 3, OUT);
    }

    /** Мелкий символ смерти: красный X в обводке. */
    static void death(GuiGraphics g, int cx, int cy) {
        // Each diagonal step paints a 3×3 black square from -3 to 3. The red one-pixel diagonals
        // from -2 to 2 then sit inside the outline.
        for (int d = -3; d <= 3; d++) {
            g.fill(cx + d - 1, cy + d - 1, cx + d + 2, cy + d + 2, OUT);
            g.fill(cx + d - 1, cy - d - 1, cx + d + 2, cy - d + 2, OUT);
        }
        for (int d = -2; d <= 2; d++) {
            g.fill(cx + d, cy + d, cx + d + 1, cy + d + 1, 0xFFE04030);
            g.fill(cx + d, cy - d, cx + d + 1, cy - d + 1, 0xFFE04030);
        }
    }

    /** Точка задания (красная, при pulse мигает), с обводкой. */
    static void task(GuiGraphics g, int cx, int cy, boolean pulse) {
        // This uses wall-clock time, so the marker is hidden for 400 ms out of every 800 ms,
        // independent of game ticks.
        if (pulse && (System.currentTimeMillis() / 400) % 2 == 0) return;
        g.fill(cx - 4, cy - 4, cx + 5, cy + 5, OUT);
        g.fill(cx - 3, cy - 3, cx + 4, cy + 4, 0xFFFF5050);
        g.fill(cx - 2, cy - 2, cx + 3, cy + 3, OUT);   // кольцо
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFFFF5050);
    }

    /** Пользовательская метка: голубой пин с обводкой. */
    static void pin(GuiGraphics g, int cx, int cy) {
        g.fill(cx - 3, cy - 7, cx + 4, cy, OUT);            // обводка головы
        g.fill(cx - 2, cy - 6, cx + 3, cy - 1, 0xFF7EC8FF); // голова
        g.fill(cx - 1, cy - 1, cx + 2, cy + 2, OUT);
        g.fill(cx, cy - 1, cx + 1, cy + 1, 0xFF7EC8FF);     // остриё
    }

    /** Пунктирный отрезок. */
    static void dashed(GuiGraphics g, float x0, float y0, float x1, float y1, int color) {
        double len = Math.hypot(x1 - x0, y1 - y0);
        // One unit is 4 px and every other unit gets a 2×2 dot, so dots land about 8 px apart. For
        // example, len=40 gives segs=10 and dots at i=0,2,4,6,8. Below 4 px nothing is drawn, and
        // the loop never divides by zero.
        int segs = (int) (len / 4.0);
        for (int i = 0; i < segs; i += 2) {
            float t = (float) i / segs;
            int x = Math.round(x0 + (x1 - x0) * t), y = Math.round(y0 + (y1 - y0) * t);
            g.fill(x, y, x + 2, y + 2, color);
        }
    }

    /** Стрелка к цели, повёрнутая по углу к цели и прижатая к рамке карты. */
    static void edgeArrow(GuiGraphics g, int vx, int vy, int vs, float tx, float ty, int color) {
        float cx = vx + vs / 2f, cy = vy + vs / 2f;
        double ang = Math.atan2(ty - cy, tx - cx);
        // прижать к квадратной рамке, стрелка глядит наружу
        float half = vs / 2f - 7f;
        // The point sits on a circle of radius vs/2-7 around the view centre, then gets clamped to
        // the inset square.
        float px = cx + (float) Math.cos(ang) * half, py = cy + (float) Math.sin(ang) * half;
        px = Math.max(vx + 6, Math.min(vx + vs - 7, px));
        py = Math.max(vy + 6, Math.min(vy + vs - 7, py));
        g.pose().pushPose();
        g.pose().translate(px, py, 0);
        // atan2 gives 0 along +x, but the arrowhead points to -y, so a quarter turn is added.
        g.pose().mulPose(Axis.ZP.rotation((float) ang + 1.5707964f));
        // наконечник заданного цвета, обведённый
        for (int pass = 0; pass < 2; pass++) {
            int c = pass == 0 ? OUT : color;
            int grow = pass == 0 ? 1 : 0;
            for (int y = -4; y <= 2; y++) {
                // Rows from y=-4 to 2 widen from 0 to 3, giving a seven-row arrowhead with its tip
                // at the top.
                int halfWidth = (y + 4) / 2;
                g.fill(-halfWidth - grow, y - grow, halfWidth + 1 + grow, y + 1 + grow, c);
            }
        }
        g.pose().popPose();
    }
}
