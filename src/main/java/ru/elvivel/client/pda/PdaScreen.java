/*
 * Draws a handheld-device screen on a fixed 640×420 frame texture that is scaled evenly to fit the
 * window, with five tabs: a pannable tile map with markers, a message log, an artifact and anomaly
 * reference, player vitals, and faction standing. init computes the scale k and the offsets fx,
 * fy. render applies them as a pose transform and converts the mouse into frame coordinates, and
 * every input handler repeats that conversion, so hit tests and drawing share one coordinate
 * space. The selected tab and zoom level are static and survive reopening the screen, while the
 * map center, scroll and drag state belong to each instance. Map drawing, clicks, drags and wheel
 * zoom all use the same world-to-pixel formula built on viewX, viewZ and ppb().
 */
package ru.elvivel.client.pda;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.client.ZoneClient;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.Relations;
import ru.elvivel.event.Blowout;
import ru.elvivel.item.Artifact;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/** «КПК» — тактический планшет: карта, сообщения, энциклопедия, состояние, репутация. */
public class PdaScreen extends Screen {

    /**
     * The texture is blitted with FW×FH as both the drawn region and the texture size, so these
     * constants must match the image's real pixel dimensions.
     */
    private static final ResourceLocation FRAME =
        ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/pda_frame.png");
    private static final ResourceLocation MAP_ID = ResourceLocation.fromNamespaceAndPath("elvivel", "pda_map");
    // Размеры фрейма. Реальный экран подгоняем масштабом k под окно.
    private static final int FW = 640;
    private static final int FH = 420;
    // Область содержимого (в координатах фрейма)
    private static final int SX0 = 52, SY0 = 44, SX1 = 588, SY1 = 372;
    private static final int MAP = 256;

    /**
     * The array index is the tab number, so this order must match the switch in render: 0 map, 1
     * messages, 2 encyclopedia, 3 status, 4 reputation. render and mouseClicked lay out the strip
     * the same way, with each label's font width plus 12 padding and a 3-pixel gap.
     */
    private static final String[] TABS = {"КАРТА", "СООБЩЕНИЯ", "ЭНЦИКЛОПЕДИЯ", "СОСТОЯНИЕ", "РЕПУТАЦИЯ"};
    // Цвета КПК
    private static final int GREEN     = 0xFF8EE07A;
    private static final int GREEN_DIM = 0xFF4E7A44;
    private static final int AMBER     = 0xFFE0A030;
    private static final int TEXT      = 0xFFC8D0B8;

    /**
     * This is static, so the last open tab persists across screen instances, and init never resets
     * it.
     */
    private static int tab;
    /** Пикселей на блок для каждого уровня масштаба. */
    private static final float[] ZOOMS = {0.25f, 0.5f, 1f, 2f, 4f};
    /**
     * The default index 2 is one pixel per block. mouseScrolled clamps the index to 0..4, and
     * because the field is static the zoom survives closing the screen.
     */
    private static int zoom = 2;

    /**
     * This is a vertical offset in frame pixels for the messages, encyclopedia and reputation
     * tabs. A tab switch resets it to zero, and it is clamped only from below, so scrolling down
     * can move all content out of view.
     */
    private int scroll;
    private double viewX, viewZ; // центр вида, блоки
    /**
     * init runs again on every window resize, and this flag keeps the map from jumping back to the
     * player each time.
     */
    private boolean opened; // центр вида уже выставлен на игрока
    // Перетаскивание карты ЛКМ. Сдвиг больше 3 пикселей отличает перетаскивание от клика.
    private boolean dragging, dragged;
    /**
     * This holds the press position in raw window pixels, compared against raw drag positions, so
     * the 3-pixel drag threshold is measured in window pixels, not frame pixels.
     */
    private double dragX, dragY;

    private float k;          // общий масштаб фрейма
    private int fx, fy;       // сдвиг фрейма
    /**
     * These are content-area bounds in frame coordinates, set from the constants in init.
     */
    private int sx0, sy0, sx1, sy1;

    // Подсказка под курсором, выводится после отрисовки фрейма.
    private String pendingTooltip;

    public PdaScreen() { super(Component.literal("КПК")); }

    @Override
    protected void init() {
        // The scale fits the frame inside the window less a 5-pixel margin on each side, taking
        // the tighter axis. For example, 854×480 gives min(844/640 = 1.319, 470/420 = 1.119) =
        // 1.119, a 716×470 frame centered at fx = 69, fy = 5.
        k = Math.min((width - 10) / (float) FW, (height - 10) / (float) FH);
        int w = (int) (FW * k), h = (int) (FH * k);
        fx = (width - w) / 2; fy = (height - h) / 2;

        sx0 = SX0; sy0 = SY0; sx1 = SX1; sy1 = SY1;
        Player p = Minecraft.getInstance().player;
        // The view is centered on the player only the first time a player exists. Later resizes
        // keep the current pan.
        if (p != null && !opened) { viewX = p.getX(); viewZ = p.getZ(); opened = true; }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base class draws its background first, so the frame lands on top of it.
        super.render(g, mouseX, mouseY, partialTick);
        RenderSystem.enableBlend();

        g.pose().pushPose();
        g.pose().translate(fx, fy, 0);
        g.pose().scale(k, k, 1);
        // This inverts translate-then-scale, mapping window pixels into frame pixels. With k =
        // 1.119 and fx = 69, window x 400 becomes (400 − 69) / 1.119 ≈ 295.
        mouseX = (int) ((mouseX - fx) / k);
        mouseY = (int) ((mouseY - fy) / k);

        // 1) Корпус — фрейм с рамкой и вырезом
        g.blit(FRAME, 0, 0, FW, FH, 0, 0, FW, FH, FW, FH);

        // 2) Фон экрана
        g.fill(sx0, sy0, sx1, sy1, 0xFF0B110B);

        // 3) Вкладки
        int tx = sx0 + 4;
        for (int i = 0; i < TABS.length; i++) {
            int tw = font.width(TABS[i]) + 12;
            boolean sel = i == tab;
            g.fill(tx, sy0 + 3, tx + tw, sy0 + 15, sel ? 0xFF24361F : 0xFF141C13);
            if (sel) g.fill(tx, sy0 + 14, tx + tw, sy0 + 15, GREEN);
            g.drawString(font, TABS[i], tx + 6, sy0 + 5, sel ? GREEN : GREEN_DIM, false);
            tx += tw + 3;
        }
        // The clock sits at frame y 16, above the content area, which starts at sy0 = 44.
        String clock = clock();
        g.drawString(font, clock, sx1 - font.width(clock), 16, 0xFFAAB0A0, false);

        // 4) Рабочая область
        int cy0 = sy0 + 19;
        // Содержимое обрезано по области экрана, иначе карта/списки лезут в корпус.
        g.enableScissor(fx + (int) (sx0 * k), fy + (int) (cy0 * k),
                        fx + (int) Math.ceil(sx1 * k), fy + (int) Math.ceil(sy1 * k));
        // The scissor above takes window pixels and ignores the pose, so frame coordinates are
        // multiplied by k and shifted by fx, fy by hand, with ceil rounding the far edges outward.
        // Any tab value outside 0..3 falls to reputation.
        switch (tab) {
            case 0 -> renderMap(g, mouseX, mouseY, cy0);
            case 1 -> renderMessages(g, cy0);
            case 2 -> renderEncyclopedia(g, cy0);
            case 3 -> renderStatus(g, cy0);
            default -> renderReputation(g, cy0);
        }
        // Clipping ends before the scanlines, so they also cover the tab strip.
        g.disableScissor();

        // 5) Лёгкие полосы развёртки поверх экрана
        for (int y = sy0; y < sy1; y += 2) g.fill(sx0, y, sx1, y + 1, 0x14000000);

        g.pose().popPose();

        // Tooltip в координатах экрана
        if (pendingTooltip != null) {
            // mouseX and mouseY hold frame coordinates here, so they are mapped back to window
            // space; the double truncation can shift the point by a pixel.
            g.renderTooltip(font, Component.literal(pendingTooltip), (int) (mouseX * k + fx), (int) (mouseY * k + fy));
            pendingTooltip = null;
        }
    }

    /**
     * Day time is shifted by 6000 ticks so tick 0 reads 06:00, with each 1000 ticks one hour. For
     * t = 30500, tod = 36500 % 24000 = 12500, giving 12:30 on day 2. The day number uses the
     * unshifted t, so it increments when the clock shows 06:00.
     */
    private String clock() {
        Level level = Minecraft.getInstance().level;
        if (level == null) return "";
        long t = level.getDayTime();
        int tod = (int) ((t + 6000) % 24000);
        return String.format("День %d  %02d:%02d", t / 24000 + 1, tod / 1000, (tod % 1000) * 60 / 1000);
    }

    /**
     * This is the side of the square map: the content width less 120 for the right panel, or the
     * content height less 26 for the tab strip and margins, whichever is smaller. With the default
     * bounds that is min(416, 302) = 302.
     */
    private int mapSize() { return Math.min(sx1 - sx0 - 120, sy1 - sy0 - 26); }
    private int mapX() { return sx0 + 6; }
    /**
     * Input handlers pass sy0 + 19, the same cy0 that render uses, so hit tests line up with the
     * drawn map.
     */
    private int mapY(int cy0) { return cy0 + 2; }

    /**
     * This gives pixels per block at the current zoom, from 0.25 to 4.
     */
    private float ppb() { return ZOOMS[zoom]; }

    /** Перевод мировых координат в пиксели экрана. */
    private float[] toScreen(double wx, double wz, int mx, int my, int size) {
        // The view center sits at the middle of the map square. With viewX = 100, ppb = 2, size =
        // 302 and mx = 58, world x 110 lands at 58 + 151 + 20 = 229. mouseClicked, mouseReleased
        // and mouseScrolled use the inverse of this formula.
        float ppb = ppb();
        return new float[]{
            (float) (mx + size / 2f + (wx - viewX) * ppb),
            (float) (my + size / 2f + (wz - viewZ) * ppb)
        };
    }

    /**
     * The bounds are half-open: the left and top edges count as inside, the right and bottom edges
     * do not.
     */
    private boolean inside(float[] s, int mx, int my, int size) {
        return s[0] >= mx && s[1] >= my && s[0] < mx + size && s[1] < my + size;
    }

    private void renderMap(GuiGraphics g, int mouseX, int mouseY, int cy0) {
        Player p = Minecraft.getInstance().player;
        if (p == null) return;
        int size = mapSize(), mx = mapX(), my = mapY(cy0);
        float ppb = ppb();
        g.fill(mx - 1, my - 1, mx + size + 1, my + size + 1, GREEN_DIM);
        g.fill(mx, my, mx + size, my + size, 0xFF101410);

        g.enableScissor(fx + (int) (mx * k), fy + (int) (my * k),
                        fx + (int) Math.ceil((mx + size) * k), fy + (int) Math.ceil((my + size) * k));

        // --- тайлы территории (64 блока на тайл) ---
        double half = size / 2.0 / ppb;
        // half is the distance in blocks from the center to an edge, for example 302 / 2 / 0.25 =
        // 604 at the lowest zoom. floorDiv rounds toward negative infinity, so block −1 falls in
        // tile −1, not tile 0, and the range covers both view edges.
        int t0x = Math.floorDiv((int) Math.floor(viewX - half), MapMemory.TILE);
        int t1x = Math.floorDiv((int) Math.ceil(viewX + half), MapMemory.TILE);
        int t0z = Math.floorDiv((int) Math.floor(viewZ - half), MapMemory.TILE);
        int t1z = Math.floorDiv((int) Math.ceil(viewZ + half), MapMemory.TILE);

        // Anomalies are collected only from ready tiles in view, then drawn after the grid so
        // their icons sit on top. Each entry is used as {x, z, AnomalyType ordinal}.
        List<int[]> anomalies = new ArrayList<>();
        for (int tz = t0z; tz <= t1z; tz++) {
            for (int tx = t0x; tx <= t1x; tx++) {
                MapMemory.Tile t = MapMemory.tile(tx, tz);
                // Без данных — пусто.
                if (t == null || !t.ready()) continue;
                // The tile's top-left corner is projected to the screen. w is its width in pixels,
                // rounded, and the pose scale stretches the TILE×TILE blit to that width.
                float[] s0 = toScreen(tx * MapMemory.TILE, tz * MapMemory.TILE, mx, my, size);
                int w = Math.round(MapMemory.TILE * ppb);
                g.pose().pushPose();
                g.pose().translate(s0[0], s0[1], 0);
                g.pose().scale(w / 64f, w / 64f, 1);
                g.blit(t.id, 0, 0, 0f, 0f, MapMemory.TILE, MapMemory.TILE, MapMemory.TILE, MapMemory.TILE);
                g.pose().popPose();
                anomalies.addAll(t.anomalies);
            }
        }

        // --- координатная сетка ---
        int step = 128;
        // Grid lines fall every 128 blocks, starting at the first multiple at or below the left
        // edge. An edge at −300 gives floor(−2.34) × 128 = −384. The low alpha 0x2A keeps the
        // lines faint.
        for (int gx = (int) Math.floor((viewX - half) / step) * step; gx <= viewX + half; gx += step) {
            float sx = toScreen(gx, 0, mx, my, size)[0];
            g.fill((int) sx, my, (int) sx + 1, my + size, 0x2A8EE07A);
        }
        for (int gz = (int) Math.floor((viewZ - half) / step) * step; gz <= viewZ + half; gz += step) {
            float sz = toScreen(0, gz, mx, my, size)[1];
            g.fill(mx, (int) sz, mx + size, (int) sz + 1, 0x2A8EE07A);
        }

        // Later layers overwrite this, so when icons overlap the cursor, marks win over bases, and
        // bases win over anomalies.
        String hover = null;

        // --- аномалии из загруженных тайлов ---
        for (int[] an : anomalies) {
            // Adding 0.5 puts the icon at the block's center, not its corner.
            float[] s = toScreen(an[0] + 0.5, an[1] + 0.5, mx, my, size);
            if (!inside(s, mx, my, size)) continue;
            Icons.anomaly(g, (int) s[0], (int) s[1], anomalyColor(AnomalyType.values()[an[2]]));
            // The stored type index must be a valid AnomalyType ordinal, or the array lookup
            // throws.
            if (near(mouseX, mouseY, s)) hover = anomalyName(AnomalyType.values()[an[2]]);
        }

        // --- базы ---
        MapMemory.Base nearest = MapMemory.nearestBase(p.getX(), p.getZ());
        for (MapMemory.Base b : MapMemory.BASES) {
            float[] s = toScreen(b.x() + 0.5, b.z() + 0.5, mx, my, size);
            if (!inside(s, mx, my, size)) continue;
            // The faction color is treated as RGB and forced to full alpha.
            Icons.base(g, (int) s[0], (int) s[1], 0xFF000000 | b.faction().color.getColor());
            if (near(mouseX, mouseY, s)) hover = "База: " + b.faction().ruName;
        }

        // --- линия от игрока до ближайшей базы + стрелка у края, если база за картой ---
        float[] ps = toScreen(p.getX(), p.getZ(), mx, my, size);
        if (nearest != null) {
            float[] bs = toScreen(nearest.x() + 0.5, nearest.z() + 0.5, mx, my, size);
            // The line is drawn even when its ends lie off the map, and the map scissor clips it
            // to the square.
            Icons.dashed(g, ps[0], ps[1], bs[0], bs[1], 0x90FFE070);
            if (!inside(bs, mx, my, size)) Icons.edgeArrow(g, mx, my, size, bs[0], bs[1], 0xFFFFE070);
        }

        // --- метки ---
        for (PdaClient.Mark m : PdaClient.MARKS) {
            float[] s = toScreen(m.x() + 0.5, m.z() + 0.5, mx, my, size);
            if (!inside(s, mx, my, size)) {
                // Off-map marks are skipped, except TASK marks, which get a red arrow at the map
                // edge.
                if (m.kind() == PdaClient.Mark.TASK) Icons.edgeArrow(g, mx, my, size, s[0], s[1], 0xFFFF5050);
                continue;
            }
            // The mark kind picks the icon, and any unlisted kind gets a pin. TASK marks whose
            // name starts with "SOS" pass true to get the alternate task icon.
            switch (m.kind()) {
                case PdaClient.Mark.STASH -> Icons.stash(g, (int) s[0], (int) s[1]);
                case PdaClient.Mark.TIP -> Icons.tip(g, (int) s[0], (int) s[1]);
                case PdaClient.Mark.DEATH -> Icons.death(g, (int) s[0], (int) s[1]);
                case PdaClient.Mark.TASK -> Icons.task(g, (int) s[0], (int) s[1], m.name().startsWith("SOS"));
                default -> Icons.pin(g, (int) s[0], (int) s[1]);
            }
            if (near(mouseX, mouseY, s)) hover = m.name() + "  (" + m.x() + ", " + m.z() + ")";
        }

        // --- игрок ---
        if (inside(ps, mx, my, size)) {
            // The player marker is rotated by the yaw in degrees.
            Icons.player(g, ps[0], ps[1], p.getYRot());
        } else {
            Icons.edgeArrow(g, mx, my, size, ps[0], ps[1], 0xFFFFFFFF);
        }

        // GuiGraphics keeps scissor rectangles on a stack, so this restores the content-area clip
        // set in render rather than removing clipping.
        g.disableScissor();

        // --- правая панель ---
        int lx = mx + size + 10;
        int ly = my;
        // At ppb ≥ 1 this shows x1, x2 or x4, and below that 1/2 or 1/4.
        g.drawString(font, "Масштаб " + (ppb >= 1 ? "x" + (int) ppb : "1/" + Math.round(1 / ppb)), lx, ly, GREEN, false);
        ly += 11;
        g.drawString(font, (int) viewX + ", " + (int) viewZ, lx, ly, GREEN_DIM, false);
        ly += 13;
        button(g, lx, ly, "К игроку", mouseX, mouseY);    ly += 16;
        button(g, lx, ly, "К базе", mouseX, mouseY);      ly += 16;
        if (nearest != null) {
            // This is the straight horizontal distance in blocks, ignoring height.
            double d = Math.hypot(nearest.x() - p.getX(), nearest.z() - p.getZ());
            g.drawString(font, "База: " + nearest.faction().ruName, lx, ly, AMBER, false); ly += 10;
            g.drawString(font, Math.round(d) + " м, " + compass(nearest.x() - p.getX(), nearest.z() - p.getZ()),
                         lx, ly, AMBER, false);               ly += 13;
        }
        legend(g, lx, ly, 0xFFFFFFFF, "Вы");          ly += 11;
        legend(g, lx, ly, AMBER, "Тайник");           ly += 11;
        legend(g, lx, ly, 0xFFFFE070, "Наводка");     ly += 11;
        legend(g, lx, ly, 0xFF7EC8FF, "Метка");       ly += 11;
        legend(g, lx, ly, 0xFFFF5050, "Задание");     ly += 11;
        legend(g, lx, ly, 0xFFE04030, "Гибель");
        ly += 13;
        g.drawString(font, "ЛКМ — метка/тащить", lx, ly, GREEN_DIM, false); ly += 10;
        g.drawString(font, "ПКМ — удалить", lx, ly, GREEN_DIM, false);      ly += 10;
        g.drawString(font, "Колесо — масштаб", lx, ly, GREEN_DIM, false);
        // The tooltip is set only when something is under the cursor, so the map tab never clears
        // another tab's pending tooltip.
        if (hover != null) pendingTooltip = hover;
    }

    /**
     * The hit box is 4 frame pixels on each side of the icon center.
     */
    private static boolean near(int mouseX, int mouseY, float[] s) {
        return Math.abs(mouseX - s[0]) <= 4 && Math.abs(mouseY - s[1]) <= 4;
    }

    /**
     * atan2(−dx, dz) is 0° toward +Z (south), 90° toward −X (west) and ±180° toward north.
     * Dividing by 45 and rounding centers each 45° sector on its direction, and floorMod wraps
     * negatives: due east gives −90 → −2 → index 6, "В".
     */
    private static String compass(double dx, double dz) {
        String[] dirs = {"Ю", "ЮЗ", "З", "СЗ", "С", "СВ", "В", "ЮВ"};
        double a = Math.toDegrees(Math.atan2(-dx, dz));
        return dirs[Math.floorMod((int) Math.round(a / 45), 8)];
    }

    /**
     * The width and the 13-pixel height must stay in sync with buttonHit, or clicks will miss the
     * drawn button.
     */
    private void button(GuiGraphics g, int x, int y, String text, int mouseX, int mouseY) {
        int w = font.width(text) + 10;
        boolean hot = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 13;
        g.fill(x, y, x + w, y + 13, hot ? 0xFF2E4A28 : 0xFF182416);
        g.fill(x, y + 12, x + w, y + 13, GREEN_DIM);
        g.drawString(font, text, x + 5, y + 3, hot ? GREEN : TEXT, false);
    }

    private boolean buttonHit(double mouseX, double mouseY, int x, int y, String text) {
        int w = font.width(text) + 10;
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 13;
    }

    private void legend(GuiGraphics g, int x, int y, int argb, String text) {
        g.fill(x, y + 2, x + 4, y + 6, argb);
        g.drawString(font, text, x + 8, y, TEXT, false);
    }

    /**
     * This switch covers every AnomalyType with no default, so a new constant needs a case here or
     * the switch expression will not compile.
     */
    private static int anomalyColor(AnomalyType t) {
        return switch (t) {
            case ELECTRA  -> 0xFF8AD8FF;
            case BURNER   -> 0xFFFF7A30;
            case SPRINGBOARD -> 0xFFC0A080;
            case VORTEX   -> 0xFF9A8060;
            case KISSEL   -> 0xFF9AE040;
            case WHIRLIGIG -> 0xFFD8D0B0;
            case RADIATION -> 0xFFE8E040;
            case PSI      -> 0xFFC070FF;
        };
    }

    private static String anomalyName(AnomalyType t) {
        return switch (t) {
            case ELECTRA -> "Электра"; case BURNER -> "Жарка"; case SPRINGBOARD -> "Трамплин";
            case VORTEX -> "Воронка"; case KISSEL -> "Кисель"; case WHIRLIGIG -> "Карусель";
            case RADIATION -> "Радиация"; case PSI -> "Пси-поле";
        };
    }

    // --- вкладка: сообщения ---

    private void renderMessages(GuiGraphics g, int cy0) {
        // Messages are walked from the end, so the newest is drawn first, and the list is shifted
        // up by scroll.
        int y = cy0 + 4 - scroll;
        // This is the wrap width for message text, with 8 pixels of padding on each side.
        int w = sx1 - sx0 - 16;
        for (int i = PdaClient.MESSAGES.size() - 1; i >= 0; i--) {
            var m = PdaClient.MESSAGES.get(i);
            String head = String.format("[День %d, %02d:%02d] ", m.day(), m.hour(), m.minute());
            g.drawString(font, head, sx0 + 8, y, GREEN_DIM, false);
            g.drawString(font, m.from(), sx0 + 8 + font.width(head), y, AMBER, false);
            y += 11;
            for (FormattedCharSequence l : font.split(Component.literal(m.text()), w)) {
                g.drawString(font, l, sx0 + 8, y, TEXT, false);
                y += 10;
            }
            y += 6;
        }
        // The empty-list placeholder ignores scroll and stays at the top.
        if (PdaClient.MESSAGES.isEmpty()) g.drawString(font, "Нет сообщений.", sx0 + 8, cy0 + 4, GREEN_DIM, false);
    }

    // --- вкладка: энциклопедия ---

    private void renderEncyclopedia(GuiGraphics g, int cy0) {
        int y = cy0 + 4 - scroll;
        g.drawString(font, "АРТЕФАКТЫ", sx0 + 8, y, GREEN, false); y += 14;
        int col = (sx1 - sx0 - 16) / 2;
        int i = 0;
        for (Artifact a : Artifact.values()) {
            // Artifacts fill a two-column grid, with i % 2 picking the column and i / 2 the
            // 52-pixel row.
            int x = sx0 + 8 + (i % 2) * col, yy = y + (i / 2) * 52;
            // The icon is looked up by the artifact's id in the elvivel namespace.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("elvivel", a.id));
            g.renderItem(new ItemStack(item), x, yy);
            g.drawString(font, a.ruName, x + 20, yy, AMBER, false);
            int ly = yy + 10;
            var d = a.describe();
            // Each describe entry is a {text, flag} pair, and flag "1" draws in TEXT while
            // anything else draws red. At most three lines are shown, so the cell plus the
            // radiation line stays within the 52-pixel row.
            for (int j = 0; j < Math.min(3, d.size()); j++) {
                g.drawString(font, d.get(j)[0], x + 20, ly, "1".equals(d.get(j)[1]) ? TEXT : 0xFFE07060, false);
                ly += 9;
            }
            // A positive value shows a gain and a negative one shows removal with the sign
            // flipped, so −0.5 becomes "Выводит 0.50". String.format uses the default locale, so
            // the decimal separator can vary.
            String rad = a.rad > 0 ? String.format("Радиация +%.2f", a.rad)
                    : a.rad < 0 ? String.format("Выводит %.2f", -a.rad) : "Без излучения";
            g.drawString(font, rad, x + 20, ly, a.rad > 0 ? 0xFFE07060 : GREEN, false);
            i++;
        }
        // Odd counts round up to a full row: five artifacts give 3 rows, so 3 × 52 + 10.
        y += ((i + 1) / 2) * 52 + 10;

        g.drawString(font, "АНОМАЛИИ", sx0 + 8, y, GREEN, false); y += 14;
        // These descriptions are fixed text in their own order, not generated from AnomalyType.
        String[][] an = {
            {"Электра", "Электрическая аномалия: дуги бьют всё, что подойдёт. Видна по искрам и треску."},
            {"Жарка", "Термическая: столб огня на 5 секунд. Не стойте рядом после срабатывания."},
            {"Трамплин", "Гравитационная: отбрасывает и бьёт о землю."},
            {"Воронка", "Затягивает к центру и разрывает. Обходите широко."},
            {"Кисель", "Химическая: кислотная лужа, отравляет и замедляет."},
            {"Карусель", "Поднимает, раскручивает и разрывает. Смертельна."},
            {"Радиационное пятно", "Невидимо. Ищите по треску счётчика Гейгера."},
            {"Пси-поле", "Бьёт по пси-здоровью. Без пси-блокады долго не выжить."},
        };
        for (var a : an) {
            g.drawString(font, a[0], sx0 + 8, y, AMBER, false);                         y += 10;
            for (FormattedCharSequence l : font.split(Component.literal(a[1]), sx1 - sx0 - 24)) {
                g.drawString(font, l, sx0 + 14, y, TEXT, false);                         y += 10;
            }
            y += 4;
        }
    }

    // --- вкладка: состояние ---

    private void renderStatus(GuiGraphics g, int cy0) {
        Player p = Minecraft.getInstance().player;
        Level level = Minecraft.getInstance().level;
        if (p == null || level == null) return;
        int x = sx0 + 10, y = cy0 + 6;
        g.drawString(font, "Сталкер: " + p.getName().getString(), x, y, AMBER, false); y += 14;

        // The divisor is at least 1, so a zero max health cannot divide by zero.
        y = bar(g, x, y, "Здоровье", p.getHealth() / Math.max(1, p.getMaxHealth()), 0xFFC0392B,
                Math.round(p.getHealth()) + " / " + Math.round(p.getMaxHealth()));
        // Stamina and psi are treated as 0..100 values, and bar clamps the fraction to [0, 1].
        y = bar(g, x, y, "Выносливость", Survival.clientStamina(p) / 100f, AMBER,
                Survival.clientStamina(p) + "%");
        y = bar(g, x, y, "Пси-здоровье", Survival.clientPsi(p) / 100f, 0xFF8A60E0,
                Survival.clientPsi(p) + "%");
        // The bar is full at a dose of 100; higher doses keep the bar full while the number keeps
        // rising.
        y = bar(g, x, y, "Радиация", Radiation.clientDose(p) / 100f, 0xFFD8C42A,
                String.valueOf(Radiation.clientDose(p)));
        // The food level runs 0..20, so ×5 turns it into a percent.
        y = bar(g, x, y, "Сытость", p.getFoodData().getFoodLevel() / 20f, 0xFF7EC850, p.getFoodData().getFoodLevel() * 5 + "%");

        y += 8;
        long t = level.getGameTime();
        g.drawString(font, "Дней в Зоне: " + (level.getDayTime() / 24000 + 1), x, y, TEXT, false); y += 12;
        // The forecast is based on game time while the day count uses day time. next / 1200
        // converts ticks to minutes at 20 ticks per second, floored at 1 so the last minute shows
        // "~1".
        long next = Blowout.ticksUntilNext(t);
        String bl = next <= 0 ? "Выброс идёт!" : String.format("Прогноз учёных: выброс через ~%d мин", Math.max(1, next / 1200));
        g.drawString(font, bl, x, y, next <= 0 ? 0xFFFF5040 : TEXT, false); y += 12;
        // This counts STASH marks in the client mark list.
        g.drawString(font, "Найдено тайников: " + PdaClient.MARKS.stream().filter(m -> m.kind() == PdaClient.Mark.STASH).count(),
                x, y, TEXT, false); y += 12;
        String zone = ZoneClient.type(p) == null ? "нет" : anomalyName(ZoneClient.type(p));
        g.drawString(font, "Аномальная зона: " + zone, x, y, TEXT, false);
    }

    /**
     * f is clamped to [0, 1]. The bar is up to 180 pixels wide but shrinks to leave 60 pixels for
     * the value text, and the method returns the y of the next row, 13 lower.
     */
    private int bar(GuiGraphics g, int x, int y, String label, float f, int col, String value) {
        f = Math.max(0, Math.min(1, f));
        g.drawString(font, label, x, y, TEXT, false);
        int bx = x + 90, bw = Math.min(180, sx1 - bx - 60);
        g.fill(bx, y, bx + bw, y + 8, 0xFF1A2418);
        g.fill(bx, y, bx + (int) (bw * f), y + 8, col);
        g.drawString(font, value, bx + bw + 6, y, GREEN_DIM, false);
        return y + 13;
    }

    // --- вкладка: репутация ---

    private void renderReputation(GuiGraphics g, int cy0) {
        Player p = Minecraft.getInstance().player;
        if (p == null) return;
        int x = sx0 + 9, y = cy0 + 4 - scroll;
        g.drawString(font, "ОТНОШЕНИЕ ГРУППИРОВОК К ВАМ", x, y, GREEN, false);
        y += 17;
        g.drawString(font, "Репутация меняется за убийства, помощь и нападения.", x, y, TEXT, false);
        y += 18;
        for (Faction f : Faction.values()) {
            int value = Relations.goodwill(p, f);
            String status = Relations.describe(p, f).toUpperCase(Locale.ROOT);
            // A null faction color falls back to TEXT; otherwise it is made opaque.
            int color = f.color.getColor() == null ? TEXT : 0xFF000000 | f.color.getColor();
            g.drawString(font, f.ruName, x, y, color, false);
            String valueText = (value > 0 ? "+" : "") + value + "  " + status;
            int vx = sx1 - 8 - font.width(valueText);
            g.drawString(font, valueText, vx, y,
                    value <= -300 ? 0xFFFF5A4F : value >= 300 ? GREEN : AMBER, false); y += 10;
            int barX = x, barY = y;
            int barW = sx1 - sx0 - 24;
            g.fill(barX, barY, barX + barW, barY + 5, 0xFF1A2418);
            int center = barX + barW / 2;
            g.fill(center, barY, center + 1, barY + 5, 0xFF65705D);
            int half = Math.max(1, barW / 2 - 2);
            // Each half-bar fills in proportion to |value| / 5000, capped at full. With barW =
            // 512, half = 254, so value 1250 fills 63 pixels right of center.
            int len = (int) (half * Math.min(1f, Math.abs(value) / 5000f));
            if (value < 0) g.fill(center - len, barY, center, barY + 5,
                    value <= -300 ? 0xFFE04B42 : AMBER);
            else g.fill(center + 1, barY, center + 1 + len, barY + 5,
                    value >= 300 ? 0xFF62B85A : GREEN_DIM);
            y += 12;
        }
        y += 3;
        g.drawString(font, "ВРАГ: ≤ -300    ДРУГ: ≥ 300", x, y, TEXT, false); y += 11;
        g.drawString(font, "Репутация сохраняется за персонажем.", x, y, GREEN_DIM, false);
    }

    @Override
    public boolean mouseClicked(double rawX, double rawY, int button) {
        // Clicks arrive in window pixels and get the same frame conversion as render, kept as
        // doubles.
        double mouseX = (rawX - fx) / k, mouseY = (rawY - fy) / k;
        // вкладки
        int tx = sx0 + 4;
        // The tab hit test repeats render's strip layout exactly.
        for (int i = 0; i < TABS.length; i++) {
            int tw = font.width(TABS[i]) + 12;
            if (mouseX >= tx && mouseX < tx + tw && mouseY >= sy0 + 3 && mouseY < sy0 + 15) {
                // Switching tabs resets scroll so the new tab starts at its top.
                tab = i; scroll = 0; return true;
            }
            tx += tw + 3;
        }
        if (tab == 0) {
            // кнопки справа
            int size = mapSize(), mx = mapX(), my = mapY(sy0 + 19), lx = mx + size + 10, ly = my + 24;
            Player p = Minecraft.getInstance().player;
            if (button == 0 && buttonHit(mouseX, mouseY, lx, ly, "К игроку") && p != null) { viewX = p.getX(); viewZ = p.getZ(); return true; }
            if (button == 0 && buttonHit(mouseX, mouseY, lx, ly + 16, "К базе") && p != null) {
                MapMemory.Base b = MapMemory.nearestBase(p.getX(), p.getZ());
                if (b != null) { viewX = b.x(); viewZ = b.z(); }
                return true;
            }
            // Clicks outside the map square on the map tab go to the base class.
            if (mouseX < mx || mouseX >= mx + size || mouseY < my || mouseY >= my + size) return super.mouseClicked(rawX, rawY, button);
            // This inverts toScreen and floors to the block under the cursor.
            int wx = (int) Math.floor(viewX + (mouseX - mx - size / 2.0) / ppb());
            int wz = (int) Math.floor(viewZ + (mouseY - my - size / 2.0) / ppb());
            if (button == 0) {
                // A left press only starts a possible drag. mouseReleased places a mark if the
                // pointer barely moved.
                dragging = true; dragged = false; dragX = rawX; dragY = rawY;
            } else if (button == 1) {
                // ПКМ удаляет ближайшую метку в пределах 6 пикселей экрана.
                double best = 6f / ppb();
                PdaClient.Mark rm = null;
                for (PdaClient.Mark m : PdaClient.MARKS) {
                    double d = Math.hypot(m.x() - wx, m.z() - wz);
                    if (d <= best) { best = d; rm = m; }
                }
                if (rm != null) { PdaClient.MARKS.remove(rm); PdaClient.save(); }
            }
            // Every click inside the map is consumed, including buttons other than left and right.
            return true;
        }
        return super.mouseClicked(rawX, rawY, button);
    }

    @Override
    public boolean mouseDragged(double rawX, double rawY, int button, double dx, double dy) {
        // Only left drags that began on the map pan the view.
        if (tab != 0 || !dragging || button != 0) return super.mouseDragged(rawX, rawY, button, dx, dy);
        // Movement counts as a drag once the Manhattan distance from the press exceeds 3 window
        // pixels; before that the view does not move.
        if (Math.abs(rawX - dragX) + Math.abs(rawY - dragY) > 3) dragged = true;
        if (dragged) {
            // dx is in window pixels, so dividing by k and then ppb gives blocks. Subtracting
            // makes the map follow the cursor: 10 pixels at k = 1.119, ppb = 2 moves 4.47 blocks.
            viewX -= dx / k / ppb();
            viewZ -= dy / k / ppb();
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double rawX, double rawY, int button) {
        if (tab == 0 && dragging && button == 0) {
            dragging = false;
            // A release without a drag places a USER mark at the floored block. Its number is the
            // current USER mark count plus one, so deleting a mark can lead to a duplicate name.
            if (!dragged) {
                int size = mapSize(), mx = mapX(), my = mapY(sy0 + 19);
                double mouseX = (rawX - fx) / k, mouseY = (rawY - fy) / k;
                int wx = (int) Math.floor(viewX + (mouseX - mx - size / 2.0) / ppb());
                int wz = (int) Math.floor(viewZ + (mouseY - my - size / 2.0) / ppb());
                long n = PdaClient.MARKS.stream().filter(m -> m.kind() == PdaClient.Mark.USER).count() + 1;
                PdaClient.addMark(wx, wz, PdaClient.Mark.USER, "Метка " + n);
            }
            return true;
        }
        return super.mouseReleased(rawX, rawY, button);
    }

    @Override
    public boolean mouseScrolled(double rawX, double rawY, double scrollX, double scrollY) {
        if (tab == 0) {
            int size = mapSize(), mx = mapX(), my = mapY(sy0 + 19);
            double mouseX = (rawX - fx) / k, mouseY = (rawY - fy) / k;
            // масштаб к курсору: точка под курсором остаётся на месте
            double wx = viewX + (mouseX - mx - size / 2.0) / ppb();
            double wz = viewZ + (mouseY - my - size / 2.0) / ppb();
            zoom = Math.max(0, Math.min(ZOOMS.length - 1, zoom + (scrollY > 0 ? 1 : -1)));
            viewX = wx - (mouseX - mx - size / 2.0) / ppb();
            viewZ = wz - (mouseY - my - size / 2.0) / ppb();
        } else scroll = Math.max(0, scroll - (int) (scrollY * 20));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 82 is the GLFW key code for R, checked by raw code, not through a key binding.
        if (key == 82 && tab == 0) { // R — к игроку
            Player p = Minecraft.getInstance().player;
            if (p != null) { viewX = p.getX(); viewZ = p.getZ(); }
            return true;
        }
        // The same binding that opens the screen closes it, so the key toggles the device.
        if (PdaClient.KEY.matches(key, scan)) { onClose(); return true; }
        return super.keyPressed(key, scan, mods);
    }
}
