package ru.elvivel.client;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import ru.elvivel.belt.DetectorSlot;

/**
 * Client-side presentation hooks: hides vanilla HUD layers and the off-hand detector in the hand
 * render, drives the artifact scanner, tints the fog during a blowout, and replaces the death,
 * title and survival inventory screens.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    /** Vanilla HUD layers that are hidden. */
    private static final Set<ResourceLocation> HIDDEN = Set.of(
            VanillaGuiLayers.HOTBAR,
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.SELECTED_ITEM_NAME);

    @SubscribeEvent
    public static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // Spectators keep the vanilla HUD.
        if (mc.player == null || mc.player.isSpectator())
            return;
        if (HIDDEN.contains(event.getName()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Hides the detector model in the off hand, using the same check as the detector slot.
        if (event.getHand() == InteractionHand.OFF_HAND && DetectorSlot.isDetector(event.getItemStack()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ArtifactScanner.clientTick();
    }

    /** Blowout: tint the world's fog dark red while the player has the blowout effect. */
    @SubscribeEvent
    public static void onFogColor(net.neoforged.neoforge.client.event.ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        var inst = mc.player.getEffect(ru.elvivel.ElviVel.BLOWOUT_EFFECT);
        if (inst == null) return;
        // Blend the fog towards a deep-red gloam; more amplifier → denser red.
        float intensity = inst.getAmplifier() >= 1 ? 0.75f : 0.35f;
        float rr = 0.62f, gg = 0.12f, bb = 0.07f;
        // Linear blend: with intensity 0.35 a red channel of 0.5 becomes 0.5 × 0.65 + 0.62 × 0.35
        // ≈ 0.54.
        event.setRed(event.getRed() * (1 - intensity) + rr * intensity);
        event.setGreen(event.getGreen() * (1 - intensity) + gg * intensity);
        event.setBlue(event.getBlue() * (1 - intensity) + bb * intensity);
    }

    private static final net.minecraft.resources.ResourceLocation DEATH_BG = net.minecraft.resources.ResourceLocation
            .fromNamespaceAndPath("elvivel", "textures/gui/death_bg.png");
    private static final net.minecraft.resources.ResourceLocation DEATH_TITLE = net.minecraft.resources.ResourceLocation
            .fromNamespaceAndPath("elvivel", "textures/gui/death_title.png");

    /** Custom death screen: a full-screen backdrop, a title plate above the buttons, the death
     * cause and a flavor line. Cancelling {@link ScreenEvent.Render.Pre} cancels the whole screen
     * draw, so the vanilla buttons are re-rendered here. */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        if (!(event.getScreen() instanceof net.minecraft.client.gui.screens.DeathScreen ds))
            return;
        event.setCanceled(true);

        net.minecraft.client.gui.GuiGraphics g = event.getGuiGraphics();
        int w = ds.width;
        int h = ds.height;
        // Blending lets the translucent band fills and textures mix with what lies beneath.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // Full-screen backdrop.
        g.blit(DEATH_BG, 0, 0, w, h, 0f, 0f, 512, 512, 512, 512);

        // Headline band pinned just above the first button row.
        final int buttonY = h / 4 + 72;
        // For a height of 240, buttonY is 132 and the band runs from 20 to 126; top never goes
        // above 4.
        int top = Math.max(4, buttonY - 112);
        int bot = buttonY - 6;
        // Colours are ARGB; an alpha of 0xC0 leaves the band about three-quarters opaque.
        g.fill(0, top, w, bot, 0xC0080606);
        g.fill(0, top, w, top + 1, 0xA0802018);
        g.fill(0, bot - 1, w, bot, 0xA0802018);

        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        // Title width caps at 420 with a 10 px margin each side; height keeps the 1024×160 texture
        // ratio, e.g. width 380 gives 59.
        int baseW = Math.min(w - 20, 420), baseH = baseW * 160 / 1024;
        int ty = top + 6;
        g.blit(DEATH_TITLE, (w - baseW) / 2, ty, baseW, baseH, 0f, 0f, 1024, 160, 1024, 160);
        int y = ty + baseH + 4;

        // Caption — the cause of death, not a score.
        net.minecraft.network.chat.Component cause = deathCause(ds);
        if (cause != null) {
            g.drawCenteredString(font, cause, w / 2, y, 0xFFC8BFAE);
            y += 12;
        }
        // The flavour line is 9 px tall and is drawn only if it fits inside the band.
        if (y + 9 < bot)
            g.drawCenteredString(font, "Зона забрала ещё одного сталкера.", w / 2, y, 0xFF7A746A);

        // Re-render the buttons ourselves now that the vanilla screen draw is cancelled.
        for (net.minecraft.client.gui.components.events.GuiEventListener child : ds.children())
            if (child instanceof net.minecraft.client.gui.components.Renderable r)
                r.render(g, event.getMouseX(), event.getMouseY(), event.getPartialTick());
    }

    /** The vanilla death cause, read from {@code DeathScreen}'s private field by reflection;
     * null on any failure so the line is simply omitted. */
    private static net.minecraft.network.chat.Component deathCause(
            net.minecraft.client.gui.screens.DeathScreen ds) {
        try {
            java.lang.reflect.Field f = net.minecraft.client.gui.screens.DeathScreen.class
                    .getDeclaredField("causeOfDeath");
            f.setAccessible(true);
            // RuntimeException also covers a failed cast or denied access.
            return (net.minecraft.network.chat.Component) f.get(ds);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /** Vanilla screens we replace: the title menu gets {@link StalkerTitleScreen}, and the
     * survival inventory gets {@link StalkerInventoryScreen}. Creative keeps its own screen. */
    @SubscribeEvent
    public static void onScreenOpening(net.neoforged.neoforge.client.event.ScreenEvent.Opening event) {
        // Null when a screen is being closed.
        if (event.getNewScreen() == null)
            return;
        Class<?> cls = event.getNewScreen().getClass();
        // Exact class match, so subclasses of these screens are left as they are.
        if (cls == net.minecraft.client.gui.screens.TitleScreen.class) {
            event.setNewScreen(new StalkerTitleScreen());
        } else if (cls == net.minecraft.client.gui.screens.inventory.InventoryScreen.class) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null)
                return;
            // Creative keeps its own (tabbed) screen; only survival gets ours.
            if (mc.gameMode != null && mc.gameMode.hasInfiniteItems())
                return;
            event.setNewScreen(new StalkerInventoryScreen(mc.player));
        }
    }
}
