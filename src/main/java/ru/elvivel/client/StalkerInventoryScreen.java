package ru.elvivel.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import ru.elvivel.ZoneSounds;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/**
 * Inventory reskinned into the STALKER loadout screen:
 *  - left column: armor slots, offhand (detector) slot, status bars, 2x2 crafting grid and result
 *  - right: 36-cell grid (hotbar in the first 9 cells, then the backpack) and the quick-slot belt
 *  - top right: count of occupied inventory slots
 */
public class StalkerInventoryScreen extends AbstractContainerScreen<InventoryMenu> {

    private static final int W = 254;
    private static final int H = 224;
    // left column width
    private static final int LEFT_W = 80;
    // main grid origin and cell layout
    private static final int GRID_X = 86;
    private static final int GRID_Y = 14;
    private static final int CELL = 27;
    private static final int COLS = 6, ROWS = 6;
    private static final int PAD = 5;
    // quick-slot belt below the main grid
    private static final int BELT_Y = 192;
    private static final String[] ARMOR_NAMES = {"ШЛЕМ", "БРОНЯ", "ПОНОЖИ", "БОТИНКИ"};

    private final Player player;
    private boolean opened;

    public StalkerInventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.inventory"));
        this.player = player;
        this.imageWidth = W;
        this.imageHeight = H;
    }

    // === slot relocation to the STALKER layout =================================
    // Slots keep their menu indices (all vanilla logic relies on them); only
    // their positions change while this screen is open.
    private final Map<Slot, int[]> original = new IdentityHashMap<>();

    @Override
    protected void init() {
        super.init();
        // init() runs again on every window resize, so this flag keeps the open sound to the first
        // init of this screen instance.
        if (!opened && minecraft != null && minecraft.player != null) {   // play the open sound only once
            opened = true;
            minecraft.player.playSound(ZoneSounds.INV_OPEN.get(), 0.7f, 1.0f);
        }
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot s = menu.slots.get(i);
            // putIfAbsent matters on a second init: by then the slot already sits at its STALKER
            // position, and overwriting would make removed() restore it to the moved spot instead
            // of the native one.
            original.putIfAbsent(s, new int[]{s.x, s.y});   // remember native position once
            int[] p = position(i);
            // Indices for which position() returns null keep their native coordinates.
            if (p != null) { s.x = p[0]; s.y = p[1]; }
        }
    }

    /** New panel-relative position for a menu slot index, or null to keep it where it is. */
    private static int[] position(int i) {
        if (i == 0) return new int[]{60, 184};                       // crafting result, right of the arrow
        if (i >= 1 && i <= 4) {                                      // crafting grid — 2x2
            return new int[]{8 + ((i - 1) % 2) * 18, 168 + ((i - 1) / 2) * 18};
        }
        // The 20 px pitch matches the armor cells drawn in renderBg at y + 13 + k * 20; each cell
        // is drawn 1 px up and left of its slot, so the 18 px cell frames the 16 px item.
        if (i >= 5 && i <= 8) return new int[]{8, 14 + (i - 5) * 20};  // armor head..feet, vertical column
        if (i == 45) return new int[]{8, 94};                        // offhand (detector slot)
        // Five belt slots, menu indices 46..50; index 46 lands at (91, 197), and each next slot is
        // one CELL to the right.
        if (i >= 46 && i <= 50) return new int[]{GRID_X + (i - 46) * CELL + PAD, BELT_Y + PAD};  // QuickSlots
        int cell;
        // Hotbar slots 36..44 become cells 0..8, and backpack slots 9..35 become cells 9..35, so
        // each of the 36 grid cells holds exactly one slot.
        if (i >= 36 && i <= 44) cell = i - 36;                       // hotbar -> first cells of main grid
        else if (i >= 9 && i <= 35) cell = i;                        // backpack keeps its slots
        else return null;
        // Example: backpack slot 35 is cell 35, column 5 and row 5, so it goes to (86 + 135 + 5,
        // 14 + 135 + 5) = (226, 154); hotbar slot 40 is cell 4 and goes to (199, 19).
        return new int[]{GRID_X + (cell % COLS) * CELL + PAD, GRID_Y + (cell / COLS) * CELL + PAD};
    }

    /**
     * The Slot objects belong to player.inventoryMenu, which outlives this screen, so their native
     * positions are written back before the screen goes away.
     */
    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null)
            minecraft.player.playSound(ZoneSounds.INV_CLOSE.get(), 0.7f, 1.0f);
        // restore native slot positions
        for (var e : original.entrySet()) { e.getKey().x = e.getValue()[0]; e.getKey().y = e.getValue()[1]; }
        // Clearing lets a later init of this same instance record the native positions afresh.
        original.clear();
        super.removed();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it sits above the slots and their items.
        renderTooltip(g, mouseX, mouseY);
    }

    private static final ResourceLocation PANEL_TEX  = tex("inv_panel");
    private static final ResourceLocation CELL_TEX   = tex("inv_cell");
    private static final ResourceLocation CELL_HOT   = tex("inv_cell_hot");
    private static final ResourceLocation CELL_BELT  = tex("inv_cell_belt");
    private static final ResourceLocation HEADER     = tex("inv_header");
    // status bar textures
    private static final ResourceLocation BAR_BG     = hud("bar_bg");
    private static final ResourceLocation BAR_HP     = hud("bar_health");
    private static final ResourceLocation BAR_ST     = hud("bar_stamina");
    private static final ResourceLocation BAR_PSI    = hud("bar_psi");
    private static final ResourceLocation BAR_RAD    = hud("bar_rad");

    private static ResourceLocation tex(String n) { return ResourceLocation.fromNamespaceAndPath("elvivel", "textures/gui/" + n + ".png"); }
    private static ResourceLocation hud(String n) { return tex("hud/" + n); }

    /** Draws a tiled texture panel with the header stripe, border and rivets. */
    private void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF050505);                 // frame
        for (int ty = 0; ty < h; ty += 128) {                                   // tile the chunky panel bg
            for (int tx = 0; tx < w; tx += 128) {
                int bw = Math.min(128, w - tx), bh = Math.min(128, h - ty);
                // The panel texture is sampled at 2:1, so each 128 px screen tile reads 256 source
                // px. The last tile is cut to what is left: the right panel is 172 wide, which
                // gives tiles of 128 and 44.
                g.blit(PANEL_TEX, x + tx, y + ty, bw, bh, 0, 0, bw * 2, bh * 2, 256, 256);   // 2:1 source, 1:1 screen
            }
        }
        g.blit(HEADER, x, y, w, 12, 0, 0, 256, 16, 256, 16);                    // header stripe
        g.fill(x, y, x + w, y + 1, 0x50FFFFFF);
        g.fill(x, y, x + 1, y + h, 0x30FFFFFF);
        g.fill(x + w - 1, y, x + w, y + h, 0x60000000);
        g.fill(x, y + h - 1, x + w, y + h, 0x80000000);
        int[][] rv = {{x + 3, y + h - 6}, {x + w - 6, y + h - 6}};              // rivets
        for (int[] r : rv) { g.fill(r[0], r[1], r[0] + 3, r[1] + 3, 0xFF5A5C52); g.fill(r[0] + 1, r[1] + 1, r[0] + 2, r[1] + 2, 0xFFA8AA9C); }
    }

    private void cell(GuiGraphics g, ResourceLocation t, int x, int y, int size) {
        g.blit(t, x, y, size, size, 0, 0, 32, 32, 32, 32);
    }

    private void bar(GuiGraphics g, ResourceLocation t, int x, int y, int w, float frac) {
        // Clamped so a value outside 0..1, such as a dose above 100, can neither overdraw the
        // frame nor give a negative width.
        frac = Math.max(0f, Math.min(1f, frac));
        g.blit(BAR_BG, x, y, w, 7, 0, 0, 540, 32, 540, 32);
        // Screen width and source width scale together, so the fill texture is cropped rather than
        // squeezed. At frac 0.5 and w 59, pw = 30 and the source width is 270.
        int pw = Math.round(w * frac);
        if (pw > 0) g.blit(t, x, y, pw, 7, 0, 0, Math.round(540 * frac), 32, 540, 32);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        RenderSystem.enableBlend();   // panel tiles carry transparency
        panel(g, x, y, LEFT_W, H);

        // --- left column: equip slots ---
        // armor: head, chest, legs, feet (menu slots 5..8)
        for (int k = 0; k < 4; k++) cell(g, CELL_TEX, x + 7, y + 13 + k * 20, 18);
        cell(g, CELL_HOT, x + 7, y + 93, 18);                       // offhand (detector)
        g.fill(x + 4, y + 113, x + LEFT_W - 4, y + 114, 0x40E0A030);
        // --- status bars: health, stamina, psi, radiation ---
        float hp = player.getHealth() / Math.max(1f, player.getMaxHealth());
        // Stamina, psi and dose are divided by 100, so they are shown on a 0..100 scale, and bar()
        // clamps anything beyond it.
        float st = Survival.clientStamina(player) / 100f;
        float psi = Survival.clientPsi(player) / 100f;
        float rad = Radiation.clientDose(player) / 100f;
        int strip = y + 117, bx = x + 16, bw = 59;
        Ui.icon(g, x + 6, strip, 0);
        bar(g, BAR_HP, bx, strip, bw, hp);
        g.fill(x + 6, y + 127, x + 13, y + 134, 0xFFE0A030);     // stamina glyph
        bar(g, BAR_ST, bx, y + 127, bw, st);
        g.fill(x + 6, y + 137, x + 13, y + 144, 0xFF8A60E0);     // psi glyph
        bar(g, BAR_PSI, bx, y + 137, bw, psi);
        Ui.icon(g, x + 6, y + 147, 4);                           // radiation glyph
        bar(g, BAR_RAD, bx, y + 147, bw, rad);
        // crafting grid 2x2 (menu slots 1..4)
        for (int i = 0; i < 4; i++)
            cell(g, CELL_TEX, x + 7 + (i % 2) * 18, y + 167 + (i / 2) * 18, 18);
        g.fill(x + 46, y + 191, x + 53, y + 193, 0xFF7D7F70);       // arrow glyph
        g.fill(x + 51, y + 189, x + 53, y + 195, 0xFF7D7F70);
        g.fill(x + 53, y + 190, x + 55, y + 194, 0xFF7D7F70);
        cell(g, CELL_HOT, x + 59, y + 183, 18);                     // crafting result

        // --- main grid: 36 cells, hotbar in the first 9 cells, then the backpack ---
        panel(g, x + GRID_X - 4, y, W - GRID_X + 4, H);            // right panel
        int x0 = x + GRID_X, y0 = y + GRID_Y;
        // The selected index runs 0..8, and the hotbar occupies cells 0..8, so the amber frame
        // lands on the matching hotbar cell.
        int selected = player.getInventory().selected;
        for (int c = 0; c < COLS * ROWS; c++) {
            int cx = x0 + (c % COLS) * CELL, cy = y0 + (c / COLS) * CELL;
            // Cells are drawn 1 px in and 1 px smaller than CELL, which leaves a 1 px gap between
            // neighbours.
            cell(g, c < 9 ? CELL_HOT : CELL_TEX, cx + 1, cy + 1, CELL - 1);  // hotbar cells are brighter
            if (c == selected) {  // amber frame on the active hotbar slot
                g.renderOutline(cx + 1, cy + 1, CELL - 1, CELL - 1, Ui.AMBER);
                g.fill(cx + 2, cy + CELL - 3, cx + CELL - 1, cy + CELL - 1, 0x80E0A030);
            }
        }
        int by = y + BELT_Y;
        g.fill(x0, by - 3, x0 + 5 * CELL + 1, by - 2, 0x60E0A030);
        for (int i = 0; i < 5; i++) cell(g, CELL_BELT, x0 + i * CELL + 1, by + 1, CELL - 1);  // QuickSlots belt
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Label coordinates here are relative to the panel's top-left corner, the same space as
        // the slot positions.
        g.drawString(font, "СНАРЯЖЕНИЕ", 6, 2, 0xFFE8D8B0, false);
        for (int k = 0; k < 4; k++) g.drawString(font, ARMOR_NAMES[k], 28, 18 + k * 20, Ui.TEXT_DIM, false);
        g.drawString(font, "ДЕТЕКТОР", 28, 98, Ui.AMBER, false);
        g.drawString(font, "КРАФТ", 6, 156, Ui.TEXT_DIM, false);
        g.drawString(font, "РЮКЗАК", GRID_X, 2, 0xFFE8D8B0, false);
        g.drawString(font, "ПОЯС", GRID_X + 5 * CELL + 6, BELT_Y + 4, Ui.AMBER, false);
        // occupied slot count (right)
        int used = 0;
        // Inventory indices 0..35 are the hotbar and the backpack; armor and offhand are not
        // counted.
        for (int i = 0; i < 36; i++) if (!player.getInventory().getItem(i).isEmpty()) used++;
        String cap = used + " / 36";
        g.drawString(font, cap, W - 6 - font.width(cap), 2, 0xFFB0A888, false);
        g.pose().pushPose();
        // Under the 0.5 scale, coordinates are doubled so the half-size digits still land at each
        // hotbar cell's corner.
        g.pose().scale(0.5f, 0.5f, 1f);
        for (int c = 0; c < 9; c++) {   // numbers on the hotbar cells
            int cx = GRID_X + (c % COLS) * CELL + 3, cy = GRID_Y + (c / COLS) * CELL + 3;   // corner of the cell
            g.drawString(font, String.valueOf(c + 1), cx * 2, cy * 2, Ui.AMBER, false);
        }
        g.pose().popPose();
    }

}
