package ru.elvivel.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.elvivel.ElviVel;
import ru.elvivel.client.pda.PdaClient;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/**
 * The S.T.A.L.K.E.R.-style HUD: left survival panel (HP / stamina / PSI, armour,
 * air), a radiation badge, bleeding and hunger badges, the 5-slot belt, and a
 * right weapon panel (held item, condition, the off-hand) with the quick-slot
 * strip and the artifact radar above it. Laid out on a virtual screen 1080 units
 * tall whose width follows the real window aspect.
 */
public final class StalkerHud {
    public static final ResourceLocation LAYER_ID = ResourceLocation.fromNamespaceAndPath(
            "elvivel", "stalker_hud");

    private static final int M = 28; // outer margin (matches the art)
    private static final int TEXT = 0xFFD2D2BE; // washed bone-white
    private static final int DIM = 0xFF8A8C7C;  // muted panel label
    private static final int AMBER = 0xFFE8A93A; // warm data / highlight
    /** On-screen element scale relative to the authored size. */
    private static final float HUD_SCALE = 0.8f;

    private StalkerHud() {
    }

    /** Scale all subsequent drawing about point (ax,ay) by {@code s}. */
    private static void scaled(GuiGraphics g, float ax, float ay, float s) {
        g.pose().pushPose();
        g.pose().translate(ax, ay, 0f);
        g.pose().scale(s, s, 1f);
        g.pose().translate(-ax, -ay, 0f);
    }

    /** STALKER-style announcement for a blowout approaching (amber banner)
     *  or in progress (blinking red). Driven by the blowout effect on the player. */
    private static void renderBlowout(GuiGraphics g, Font font, Player p, int vw) {
        MobEffectInstance e = p.getEffect(ElviVel.BLOWOUT_EFFECT);
        if (e == null) return;
        // Amplifier 0 means approaching; 1 or more means in progress.
        boolean active = e.getAmplifier() >= 1;
        long t = p.level().getGameTime();
        // Toggles every 10 game ticks.
        boolean blink = (t / 10) % 2 == 0;
        String title = active ? "ВЫБРОС" : "ПРИБЛИЖАЕТСЯ ВЫБРОС";
        float sc = 4f;
        float tw = font.width(title) * sc;
        int w = (int) tw + 60;
        int x = vw / 2 - w / 2;
        int y = 90;
        panel(g, x, y, w, 64);
        text(g, font, title, vw / 2f - tw / 2f, y + 16, sc,
                active ? (blink ? 0xFFFF3020 : 0xFFB01810) : AMBER);
    }

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("elvivel",
                "textures/gui/hud/" + name + ".png");
    }

    private static final ResourceLocation PLATE = tex("plate");
    private static final ResourceLocation BAR_BG = tex("bar_bg");
    private static final ResourceLocation BAR_HEALTH = tex("bar_health");
    private static final ResourceLocation BAR_ARMOR = tex("bar_armor");
    private static final ResourceLocation BAR_FOOD = tex("bar_food");
    private static final ResourceLocation BAR_AIR = tex("bar_air");
    private static final ResourceLocation ICON_HEALTH = tex("icon_health");
    private static final ResourceLocation ICON_ARMOR = tex("icon_armor");
    private static final ResourceLocation ICON_FOOD = tex("icon_food");
    private static final ResourceLocation ICON_AIR = tex("icon_air");
    private static final ResourceLocation RAD_ICON = tex("rad_icon");
    private static final ResourceLocation SLOT = tex("slot");
    private static final ResourceLocation BLEED = tex("icon_bleed");
    private static final ResourceLocation SLOT_SEL = tex("slot_sel");
    private static final ResourceLocation BAR_STAMINA = tex("bar_stamina");
    private static final ResourceLocation BAR_PSI = tex("bar_psi");
    private static final ResourceLocation ICON_STAMINA = tex("icon_stamina");
    private static final ResourceLocation ICON_PSI = tex("icon_psi");
    private static final ResourceLocation ICON_HUNGER = tex("icon_hunger");
    public static void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        if (p == null || p.isSpectator()) return;

        Window win = mc.getWindow();
        // Physical pixels per virtual unit: the virtual screen is 1080 tall,
        // never going below a factor of 0.5.
        double gs = win.getGuiScale();
        // For example, a 1440-tall window gives k = 1.333 and a 720-tall one gives k = 0.667.
        // Below 540 physical pixels the factor stays at 0.5.
        float k = Math.max(0.5f, win.getHeight() / 1080f);
        // Virtual screen width follows the real window aspect.
        int vw = (int) (win.getWidth() / k);
        int vh = 1080;

        // Screen-shaped vignette + power-outage darkening (under the HUD).
        ScreenEffects.render(g, p);
        // PDA notification toast (top of screen), if one is active.
        PdaClient.renderToast(g);

        // Map the virtual screen onto GUI coordinates (cancel the GUI scale).
        g.pose().pushPose();
        // One virtual unit is k physical pixels and one GUI unit is gs physical pixels, so a
        // virtual unit spans k/gs GUI units. A 1080-tall window at GUI scale 3 gives s = 1/3.
        float s = (float) (k / gs);
        g.pose().scale(s, s, 1f);

        // Status panel only in survival (where HP can actually drain).
        // Weapon / quick slots / radar stay (useful in creative too).
        boolean survival = mc.gameMode != null && mc.gameMode.canHurtPlayer();
        if (survival) {
            // Scaling about the bottom-left corner shrinks the status panel toward that corner, so
            // its margin stays M. This push is popped right after renderStatus.
            scaled(g, M, vh - M, HUD_SCALE);
            renderStatus(g, mc.font, p, vh);
            g.pose().popPose();
        }
        // The weapon panel, quick slots and radar all shrink about the bottom-right corner, under
        // one push that is popped below.
        scaled(g, vw - M, vh - M, HUD_SCALE);
        renderWeapon(g, mc.font, p, vw, vh);
        renderQuickSlots(g, mc.font, p, vw, vh);
        if (ArtifactScanner.active(p)) renderRadar(g, mc.font, p, vw, vh);
        g.pose().popPose();
        // Drawn after that pop, so the banner is in virtual units but not reduced by HUD_SCALE.
        renderBlowout(g, mc.font, p, vw);

        // Pairs with the virtual-screen push above. Every push in render must be popped before it
        // returns, or later layers inherit the scale.
        g.pose().popPose();
    }

    // ===== Sprite helpers =====

    private static void blit(GuiGraphics g, ResourceLocation t, int x, int y, int w, int h, int tw, int th) {
        // Source region equals the full texture, so the whole image is stretched to w×h.
        g.blit(t, x, y, w, h, 0, 0, tw, th, tw, th);
    }

    /** Draw the left {@code frac} of a filled bar. */
    private static void blitH(GuiGraphics g, ResourceLocation t, int x, int y, int w, int h, int tw, int th, float frac) {
        // Out-of-range fractions are clamped, so values above the bar's maximum draw a full bar.
        // With w = 270 and tw = 540, frac 0.5 draws 135 units from 270 texels.
        frac = Math.max(0f, Math.min(1f, frac));
        int pw = Math.round(w * frac);
        int pt = Math.round(tw * frac);
        // Skipped when either width rounds to zero.
        if (pw > 0 && pt > 0) g.blit(t, x, y, pw, h, 0, 0, pt, th, tw, th);
    }

    /** Framed panel: dark fill, the 512×256 plate texture, border, top highlight and corner rivets. */
    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xD0101210);
        blit(g, PLATE, x, y, w, h, 512, 256);
        g.fill(x, y, x + w, y + 2, 0xFF050605);
        g.fill(x, y + h - 2, x + w, y + h, 0xFF050605);
        g.fill(x, y, x + 2, y + h, 0xFF050605);
        g.fill(x + w - 2, y, x + w, y + h, 0xFF050605);
        g.fill(x + 2, y + 2, x + w - 2, y + 3, 0x50FFFFFF);
        int[][] rv = {{x + 6, y + 6}, {x + w - 9, y + 6}, {x + 6, y + h - 9}, {x + w - 9, y + h - 9}};
        for (int[] r : rv) {
            g.fill(r[0], r[1], r[0] + 3, r[1] + 3, 0xFF6E7066);
            g.fill(r[0] + 1, r[1] + 1, r[0] + 2, r[1] + 2, 0xFFB0B2A6);
        }
    }

    private static void text(GuiGraphics g, Font f, String s, float x, float y, float scale, int color) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, s, 0, 0, color, true);
        g.pose().popPose();
    }

    /** Render an item stack scaled from its 16×16 base. */
    private static void item(GuiGraphics g, ItemStack st, float x, float y, float scale) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(scale, scale, 1f);
        g.renderItem(st, 0, 0);
        g.pose().popPose();
    }

    // ===== Status panel: bars + badges + belt =====

    private static void renderStatus(GuiGraphics g, Font font, Player p, int vh) {
        int air = p.getAirSupply(), maxAir = p.getMaxAirSupply();
        boolean showAir = air < maxAir;
        boolean showArmor = p.getArmorValue() > 0;

        // Three to five rows; five rows give a panel 5*38 + 14 = 204 tall.
        int rows = 3 + (showAir ? 1 : 0) + (showArmor ? 1 : 0);
        int w = 204 + 180; // bar + value column
        int h = rows * 38 + 14;
        int x = M;
        int y = vh - M - h;
        panel(g, x, y, w, h);

        int ry = y + 8;
        // The max(1) guard keeps a zero max health from dividing by zero.
        float hp = p.getHealth() / Math.max(1f, p.getMaxHealth());
        row(g, font, x, ry, ICON_HEALTH, BAR_HEALTH, hp, String.valueOf(Math.round(p.getHealth())));
        ry += 38;
        // Stamina; the bar blinks while exhausted.
        int st = Survival.clientStamina(p);
        boolean exhausted = Survival.clientExhausted(p);
        // While exhausted the bar shows empty every other 6-tick span.
        boolean blinkSt = exhausted && (p.level().getGameTime() / 6) % 2 == 0;
        row(g, font, x, ry, ICON_STAMINA, BAR_STAMINA, blinkSt ? 0f : st / 100f, String.valueOf(st));
        ry += 38;
        // PSI.
        int psi = Survival.clientPsi(p);
        row(g, font, x, ry, ICON_PSI, BAR_PSI, psi / 100f, String.valueOf(psi));
        ry += 38;
        if (showArmor) { row(g, font, x, ry, ICON_ARMOR, BAR_ARMOR, p.getArmorValue() / 20f, String.valueOf(p.getArmorValue())); ry += 38; }
        // Air is clamped at zero so a negative supply reads as an empty bar. The value is in
        // seconds at 20 ticks each.
        if (showAir) { row(g, font, x, ry, ICON_AIR, BAR_AIR, (float) Math.max(0, air) / maxAir, String.valueOf(Math.max(0, air) / 20)); }

        // Radiation badge, above the status panel.
        int dose = Radiation.clientDose(p);
        int rx = x;
        int rs = 68;
        int badgeY = y - rs - 10;
        panel(g, rx, badgeY, rs, rs);
        // Doses over 100 fill the badge fully, while the number still shows the real dose.
        float frac = Math.min(1f, dose / 100f);
        // The fill spans the 60-unit inner height; dose 50 gives fh = 30.
        int fh = Math.round((rs - 8) * frac);
        if (fh > 0) {
            int col = dose < 30 ? 0xC0D8C22A : dose < 60 ? 0xC0E8862A : 0xC0E0402A;
            g.fill(rx + 4, badgeY + rs - 4 - fh, rx + rs - 4, badgeY + rs - 4, col);
        }
        // Drawn after the fill so the icon overlays the level colour.
        blit(g, RAD_ICON, rx + 4, badgeY + 4, rs - 8, rs - 8, 128, 128);
        String ds = String.valueOf(dose);
        text(g, font, ds, rx + rs - 6 - font.width(ds) * 1.5f, badgeY + rs - 18, 1.5f, dose > 0 ? 0xFFFFFFFF : DIM);

        // Bleeding badge (our own effect).
        MobEffectInstance bl = p.getEffect(ElviVel.BLEEDING);
        if (bl != null) {
            // The belt strip is cell*5 + 12 = 272 wide (260 + 12), so this badge starts 8 units
            // right of the belt.
            int bx0 = rx + rs + 10 + 260 + 12 + 8;
            panel(g, bx0, badgeY + rs - 60, 60, 60);
            // A level-0 bleed stays lit; higher levels blink every 8 ticks.
            boolean on = (p.level().getGameTime() / 8) % 2 == 0 || bl.getAmplifier() == 0;
            if (on) blit(g, BLEED, bx0 + 6, badgeY + rs - 54, 48, 48, 64, 64);
            // Shows the level as amplifier + 1, so amplifier 0 reads "x1".
            text(g, font, "x" + (bl.getAmplifier() + 1), bx0 + 38, badgeY + rs - 18, 1.25f, 0xFFFF6050);
        }

        // Hunger badge — green -> yellow -> orange -> red as it drops, blinking
        // below 5.
        int food = p.getFoodData().getFoodLevel();
        if (food < 20) {
            // When the bleeding badge is shown, this shifts right by its 60 width plus an 8 gap.
            int hx = rx + rs + 10 + 260 + 12 + 8 + (bl != null ? 68 : 0);
            panel(g, hx, badgeY + rs - 60, 60, 60);
            float r, gr, b;
            if (food >= 15) { r = 0.45f; gr = 0.85f; b = 0.30f; }       // green
            else if (food >= 10) { r = 0.90f; gr = 0.85f; b = 0.25f; }    // yellow
            else if (food >= 5) { r = 0.95f; gr = 0.55f; b = 0.15f; }     // orange
            else { r = 0.90f; gr = 0.15f; b = 0.10f; }                    // red
            // Steady from 5 up; below 5 it blinks every 8 ticks.
            boolean on = food >= 5 || ((p.level().getGameTime() / 8) % 2 == 0);
            if (on) {
                RenderSystem.enableBlend();
                g.setColor(r, gr, b, 1f);
                blit(g, ICON_HUNGER, hx + 6, badgeY + rs - 54, 48, 48, 64, 64);
                // Restore white so later blits are not tinted.
                g.setColor(1f, 1f, 1f, 1f);
            }
        }

        // Belt — one strip beside the radiation badge, right above the status
        // panel, showing the items themselves.
        ItemStackHandler belt = p.getData(ElviVel.BELT);
        int bx = rx + rs + 10;
        int cell = 52;
        // The panel's bottom edge is badgeY + rs, flush with the radiation badge.
        panel(g, bx, badgeY + rs - cell - 8, cell * 5 + 12, cell + 8);
        for (int i = 0; i < 5; i++) {
            int cx = bx + 6 + i * cell;
            int cy = badgeY + rs - cell - 4;
            blit(g, SLOT, cx, cy, cell - 4, cell - 4, 96, 96);
            ItemStack a = belt.getStackInSlot(i);
            if (!a.isEmpty()) item(g, a, cx + 4, cy + 4, 2.5f); // 16px * 2.5 = 40px
        }
    }

    /** One survival row: icon · bar · big text value. */
    private static void row(GuiGraphics g, Font font, int x, int ry, ResourceLocation icon,
                            ResourceLocation bar, float frac, String value) {
        blit(g, icon, x + 12, ry + 2, 30, 30, 64, 64);
        blit(g, BAR_BG, x + 52, ry + 9, 270, 16, 540, 32); // 540:32 = 270:16 exact
        blitH(g, bar, x + 52, ry + 9, 270, 16, 540, 32, frac);
        text(g, Minecraft.getInstance().font, value, x + 334, ry + 9, 2f, TEXT);
    }

    // ===== Right weapon panel =====

    private static void renderWeapon(GuiGraphics g, Font font, Player p, int vw, int vh) {
        int w = 436;
        int h = 124;
        int x = vw - M - w;
        int y = vh - M - h;
        panel(g, x, y, w, h);
        g.fill(x + 10, y + 10, x + 10 + 104, y + h - 10, 0x90000000); // item box

        ItemStack held = p.getMainHandItem();
        if (held.isEmpty()) {
            text(g, font, "РУКИ", x + 128, y + 16, 2f, DIM);
        } else {
            item(g, held, x + 14, y + 14, 6f); // 16px * 6 = 96px, tucked in the box
            // Truncate a long custom name before it runs into the big durability
            // number and punches out of the panel.
            String name = held.getHoverName().getString();
            // (436 - 140) / 2 = 148 font units, which at scale 2 is 296 virtual units.
            int maxW = (w - 140) / 2; // the panel's text column at scale 2
            if (font.width(name) > maxW) {
                // Trims until the name plus the ellipsis fits, keeping at least one character.
                while (name.length() > 1 && font.width(name + "…") > maxW) {
                    name = name.substring(0, name.length() - 1);
                }
                name = name + "…";
            }
            text(g, font, name, x + 128, y + 16, 2f, TEXT);
            if (held.isDamageableItem()) {
                int max = held.getMaxDamage();
                int left = max - held.getDamageValue();
                String s = left + "/" + max;
                // Anchored to the panel's right edge so it can never clip.
                text(g, font, s, x + w - 14 - font.width(s) * 2.5f, y + 48, 2.5f, AMBER);
                blit(g, BAR_BG, x + 128, y + h - 26, w - 142, 12, 540, 32);
                blitH(g, BAR_ARMOR, x + 128, y + h - 26, w - 142, 12, 540, 32,
                        (float) left / Math.max(1, max));
            } else {
                String s = String.valueOf(held.getCount());
                text(g, font, s, x + w - 16 - font.width(s) * 4f, y + 56, 4f, AMBER);
            }
        }

        // Off-hand sits just outside the panel.
        ItemStack off = p.getOffhandItem();
        if (!off.isEmpty()) {
            panel(g, x - 76, y + h - 68, 68, 68);
            item(g, off, x - 76 + 10, y + h - 68 + 10, 3f); // 16px * 3 = 48px
        }
    }

    /** Hotbar quick-slot strip (1-9) above the weapon panel. */
    private static void renderQuickSlots(GuiGraphics g, Font font, Player p, int vw, int vh) {
        int cell = 48;
        int w = 9 * cell + 4;
        int x = vw - M - w;
        // 124 is renderWeapon's panel height. The strip's bottom edge sits 10 units above that
        // panel.
        int y = vh - M - 124 - 10 - cell - 4; // just above the weapon panel
        panel(g, x, y, w, cell + 4);
        int sel = p.getInventory().selected;
        for (int i = 0; i < 9; i++) {
            int cx = x + 2 + i * cell;
            int cy = y + 2;
            blit(g, i == sel ? SLOT_SEL : SLOT, cx + 1, cy, cell - 2, cell, 96, 96);
            ItemStack st = p.getInventory().getItem(i);
            if (!st.isEmpty()) {
                item(g, st, cx + 6, cy + 6, 2.25f); // 16 * 2.25 = 36
                if (st.getCount() > 1) {
                    String c = String.valueOf(st.getCount());
                    text(g, font, c, cx + cell - 6 - font.width(c) * 1.5f, cy + cell - 16, 1.5f, TEXT);
                }
            }
            text(g, font, String.valueOf(i + 1), cx + 5, cy + 4, 1.25f, i == sel ? AMBER : DIM);
        }
    }

    // ===== Artifact radar (held detector): rotating-by-look top-down view =====

    /** Artifact detector radar. Top-down: the detector is upright at centre,
     *  blips are scanned artifacts rotated into view by the player's heading;
     *  nearest distance readout alongside. */
    private static void renderRadar(GuiGraphics g, Font font, Player p, int vw, int vh) {
        int size = 220; // radar panel
        int x = vw - M - size;
        // The radar stacks above the other panels: 124 is the weapon panel height, 10 the gap, 52
        // the strip height (cell 48 + 4), and 12 the gap to the radar. Its panel is size + 26
        // tall. Change these together with renderWeapon and renderQuickSlots.
        int y = vh - M - 124 - 10 - 52 - 12 - size - 26; // above strip + weapon panel
        panel(g, x, y, size, size + 26);

        int cx = x + size / 2;
        int cy = y + 26 + (size - 8) / 2;
        int rad = (size - 24) / 2;
        // Dark scope backdrop + range rings + the detector icon at the centre.
        g.fill(x + 6, y + 26, x + size - 6, y + size + 20, 0xC0061008);
        for (int ring = 1; ring <= 3; ring++) {
            int rr = rad * ring / 3;
            // dotted ring as a cheap circle approximation
            for (int i = 0; i < 96; i++) {
                // 96 dots per ring whatever its radius, so the inner rings are denser.
                double a = (i / 96.0) * Math.PI * 2;
                int px = cx + (int) Math.round(Math.cos(a) * rr);
                int py = cy + (int) Math.round(Math.sin(a) * rr);
                g.fill(px, py, px + 2, py + 2, ring == 3 ? 0xFF2E6A3A : 0xFF1E4A28);
            }
        }
        g.fill(cx - rad, cy, cx + rad, cy + 1, 0x602E6A3A); // crosshair
        g.fill(cx, cy - rad, cx + 1, cy + rad, 0x602E6A3A);
        // Detector icon (small cross) at centre.
        g.fill(cx - 1, cy - 7, cx + 2, cy + 5, 0xFFB8F0A0);
        g.fill(cx - 4, cy - 3, cx + 5, cy - 1, 0xFFB8F0A0);

        // Blips: rotate world offset into view frame using yaw (forward = -sin/cos).
        double yaw = Math.toRadians(p.getYRot());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw); // forward (toward top)
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        // -1 means no artifact was scanned and selects the "no signal" readout.
        double best = -1;
        long t = p.level().getGameTime();
        for (ItemEntity ie : ArtifactScanner.scan(p)) {
            double dx = ie.getX() - p.getX(), dz = ie.getZ() - p.getZ();
            // Horizontal distance only; height difference is ignored.
            double d = Math.sqrt(dx * dx + dz * dz);
            if (best < 0 || d < best) best = d;
            // f is the distance ahead of the player along the look direction; it is drawn upward
            // (by = cy - f·k).
            double f = dx * fx + dz * fz;
            double r = dx * rx + dz * rz;
            // 98 / 22 ≈ 4.45 units per block. Nothing clamps a blip to the scope, so an artifact
            // farther than 22 blocks lands outside the outer ring.
            double k = rad / 22.0; // radar radius covers 22 blocks
            int bx = cx + (int) Math.round(r * k);
            int by = cy - (int) Math.round(f * k);
            // Each colour holds for 10 ticks of a 20-tick cycle.
            int pulse = (t % 20 < 10) ? 0xFFFFC040 : 0xFFE08020; // gold, beeping
            g.fill(bx - 5, by - 5, bx + 6, by + 6, 0x80000000);
            g.fill(bx - 4, by - 4, bx + 5, by + 5, pulse);
        }

        text(g, font, "ВЕЛЕС", x + 10, y + 8, 1.5f, 0xFF8FD8A0);
        String info = best < 0 ? "нет сигнала" : (Math.round(best) + " м");
        text(g, font, info, x + size - 10 - font.width(info) * 1.5f, y + 8, 1.5f,
                best < 0 ? DIM : AMBER);
    }
}
