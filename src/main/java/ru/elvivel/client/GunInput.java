package ru.elvivel.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ZoneSounds;
import ru.elvivel.entity.GunItem;
import ru.elvivel.entity.Weapon;
import ru.elvivel.network.FireC2S;

/**
 * All real-time gun feel (client-only). Weapons fire on a fixed cadence: a shot
 * interval plus a mouse-up lockout keep the trigger from being spammed.
 */
@EventBusSubscriber(modid = "elvivel", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class GunInput {

    private GunInput() {}

    // ── recoil: per-weapon climb, smoothed with a tiny spring, auto-relaxes once the
    //    trigger is released ─────────────────────────────────────────────────────────────
    private record Recoil(float disp, float inc, float max, float stepH, float maxH, float relax) {}

    private static final Map<Weapon, Recoil> RECOIL = new EnumMap<>(Weapon.class);

    static {
        // Fields: base kick, extra kick per burst shot, climb cap, sideways step, sideways wander
        // bound, and relax rate in half-degrees per second.
        RECOIL.put(Weapon.PMM,    new Recoil(0.75f, 0.75f,  5f, 1.0f, 5f,  8f));
        RECOIL.put(Weapon.UDP,    new Recoil(0.85f, 0.70f,  5f, 1.0f, 5f,  8f));
        RECOIL.put(Weapon.TT34,   new Recoil(1.00f, 0.90f,  6f, 1.0f, 5f,  8f));
        RECOIL.put(Weapon.TOZ34,  new Recoil(5.00f, 5.00f,  10f, 1.0f, 10f, 5f));
        RECOIL.put(Weapon.IL86,   new Recoil(0.60f, 0.30f, 12f, 2.0f, 6f,  5f));
        RECOIL.put(Weapon.AK47,   new Recoil(1.10f, 0.55f, 14f, 0.5f, 5f, 10f));
        RECOIL.put(Weapon.AKM,    new Recoil(1.20f, 0.60f, 14f, 0.5f, 5f, 10f));
        RECOIL.put(Weapon.RPK16,  new Recoil(0.70f, 0.35f, 12f, 0.6f, 5f, 12f));
        RECOIL.put(Weapon.SVD,    new Recoil(2.5f,  2.5f,  15f, 0.25f, 3f, 4.5f));
        RECOIL.put(Weapon.VSS,    new Recoil(0.40f, 0.20f, 10f, 0.5f, 4f,  3.5f));
        RECOIL.put(Weapon.PKM,    new Recoil(0.33f, 0.23f, 10f, 1.65f, 6f, 15f));
        RECOIL.put(Weapon.G36,    new Recoil(0.30f, 0.15f, 10f, 1.80f, 5f, 10f));
        RECOIL.put(Weapon.FT200M, new Recoil(0.35f, 0.18f, 10f, 1.20f, 5f, 5f));
    }

    private static float zoom(Weapon w) {
        return switch (w) {
            case SVD -> 0.28f;        // PSO scope
            case VSS -> 0.36f;
            case IL86 -> 0.55f;
            case PMM, UDP, TT34 -> 0.85f;
            default -> 0.72f;
        };
    }

    public static boolean scoped(Weapon w) {
        return w == Weapon.SVD || w == Weapon.VSS;
    }

    // ── state ──────────────────────────────────────────────────────────────────────────
    private static boolean triggerWasDown;
    private static GunItem lastHeld;
    /** Fractional shot accrual so any fire rate fires steadily without drift. */
    private static float fireBudget;
    private static int burst;
    private static boolean aimAllowed;
    private static boolean useWasDown;
    private static float aim;                // 0..1 eased
    private static float aimO;
    private static float pendingPitch, pendingYaw; // recoil still flowing into the camera
    private static float climb, wander;      // accrued recoil, for the auto-relax
    private static long lastFrameNanos;
    private static boolean firing;

    private static GunItem heldGun(LocalPlayer p) {
        ItemStack s = p.getMainHandItem();
        return s.getItem() instanceof GunItem g ? g : null;
    }

    /** Eased 0..1 ADS amount. */
    public static float aim(float pt) {
        return Mth.lerp(pt, aimO, aim);
    }

    // ── interaction priority: LMB is always fire (swallow the swing), RMB is an ADS
    //    hold. Whether RMB aims is decided once per press: when the player is looking at
    //    something interactable, the use action passes through instead of aiming. ─────
    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || heldGun(mc.player) == null) return;
        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        } else if (event.isUseItem()) {
            // useWasDown is only refreshed in onTick, so the interactable check runs on the first
            // use event of a press and holds until release.
            if (!useWasDown) aimAllowed = !interactable(mc); // decided once, at press time
            if (aimAllowed) {
                event.setCanceled(true);
                event.setSwingHand(false);
            }
        }
    }

    private static boolean interactable(Minecraft mc) {
        HitResult hr = mc.hitResult;
        if (hr == null || mc.level == null) return false;
        if (hr.getType() == HitResult.Type.ENTITY) return true; // armor stands, frames, etc.
        if (hr.getType() != HitResult.Type.BLOCK) return false;
        BlockPos pos = ((BlockHitResult) hr).getBlockPos();
        BlockState st = mc.level.getBlockState(pos);
        return st.getMenuProvider(mc.level, pos) != null            // chests/barrels/shulkers/stations
                || mc.level.getBlockEntity(pos) != null              // any block entity
                || st.is(BlockTags.DOORS)
                || st.is(BlockTags.TRAPDOORS)
                || st.is(BlockTags.FENCE_GATES)
                || st.is(BlockTags.BEDS)
                || st.getBlock() instanceof ButtonBlock
                || st.getBlock() instanceof LeverBlock;
    }

    // ── once per client tick: ADS easing + the discrete shot cadence ──────────────────
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // The previous aim is kept before easing so aim(pt) can interpolate between ticks.
        aimO = aim;

        // draw sound when the weapon comes out
        GunItem gun = p == null ? null : heldGun(p);
        if (gun != null && gun != lastHeld && p != null) {
            p.level().playLocalSound(p.getX(), p.getEyeY(), p.getZ(),
                    ZoneSounds.gun(gun.weapon).draw().get(), SoundSource.PLAYERS, 0.8f, 1.0f, false);
        }
        lastHeld = gun;

        boolean free = gun != null && mc.screen == null && !mc.isPaused()
                && p.isAlive() && !p.isSpectator();
        boolean aiming = free && mc.options.keyUse.isDown() && aimAllowed && !p.isSprinting();
        // Aim takes 4 ticks to rise fully and 4 ticks to drop, since 0.30 × 4 passes 1 and is
        // clamped.
        aim = Mth.clamp(aim + (aiming ? 0.25f : -0.30f), 0f, 1f);
        useWasDown = mc.options.keyUse.isDown();

        boolean trigger = free && mc.options.keyAttack.isDown();
        // Reset each tick; shoot sets it again, so firing() reports shots from this tick only.
        firing = false;
        if (!trigger) {
            // Mouse-up always resets the burst and releases the lockout.
            triggerWasDown = false;
            // Presetting the budget to one full interval means the first tick of a press reaches
            // interval + 1 and fires at once.
            fireBudget = gun == null ? 0f : gun.weapon.shotInterval(); // every gun can shoot the moment it's held
            burst = 0;
            return;
        }

        Weapon w = gun.weapon;
        ItemStack s = p.getMainHandItem();
        // Reload is carried by the item cooldown. Firing is blocked while it runs.
        boolean reloading = p.getCooldowns().isOnCooldown(gun);
        // Damage counts rounds spent. The gun is empty once it reaches the magazine size.
        boolean empty = s.getDamageValue() >= w.mag;

        if (empty || reloading) {
            // Dry-fire once per trigger squeeze; a new click (after release) can attempt again.
            if (!triggerWasDown && empty && !reloading) {
                PacketDistributor.sendToServer(new FireC2S(p.getYRot(), p.getXRot(), aim > 0.5f));
            }
            triggerWasDown = true;
            return;
        }

        if (w.automatic()) {
            fireBudget += 1f;
            float interval = w.shotInterval();
            int shots = 0;
            // Each tick adds one to the budget, and each shot costs shotInterval ticks, so
            // fractional rates come out even. Example: with an interval of 1.5 the first held tick
            // starts at 2.5 and fires at 1.0 left, then 2.0 fires at 0.5 left, then 1.5 fires at 0
            // left, then 1.0 holds fire. At most three shots fire per tick.
            while (fireBudget >= interval && shots < 3) {
                fireBudget -= interval;
                // The stack's damage still shows the count from before this tick, so shots already
                // fired in this loop are added to it. The budget is spent before this check, so an
                // empty magazine still uses up the interval.
                if (s.getDamageValue() + shots >= w.mag) break; // out of rounds → trigger is dead
                shoot(p, w);
                shots++;
            }
        } else {
            // semis: exactly one shot per click, never auto-repeat
            if (!triggerWasDown) shoot(p, w);
        }
        triggerWasDown = true;
    }

    /** One round leaving the barrel: server-authoritative shot + this-client feedback. */
    private static void shoot(LocalPlayer p, Weapon w) {
        // Weapons missing from the table fall back to these values. Its relax of 8 matches the
        // fallback in onFrame.
        Recoil r = RECOIL.getOrDefault(w, new Recoil(1f, 0.5f, 10f, 0.5f, 5f, 8f));
        // steadying: ADS and sneak shrink every kick
        float steady = (aim > 0.5f ? 0.75f : 1f) * (p.isShiftKeyDown() ? 0.85f : 1f);
        // displayed kick = 55% of the internal pattern
        float up = (r.disp + r.inc * Math.min(burst, 6)) * 0.55f * steady;
        // Trims the kick so the total climb never passes r.max. Once climb reaches the cap,
        // further shots add no vertical kick.
        if (climb + up > r.max) up = Math.max(0f, r.max - climb); // accumulated spray cap
        // The sideways step is uniform in ±stepH·0.5·steady.
        float side = (p.getRandom().nextFloat() - 0.5f) * 2f * r.stepH * 0.5f * steady;
        // Past half of maxH, the sideways step is mirrored instead of clamped, so the drift turns
        // back.
        if (Math.abs(wander + side) > r.maxH * 0.5f) side = -side;
        wander += side;

        PacketDistributor.sendToServer(new FireC2S(p.getYRot(), p.getXRot(), aim > 0.5f));
        // kick now, recover over the next frames
        pendingPitch += up;
        pendingYaw += side;
        climb += up;
        burst++;
        firing = true;
        GunFx.localShot(p, w);
    }

    // ── once per rendered frame: settle the camera recoil smoothly ────────────────────
    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        long t = System.nanoTime();
        // The first frame gives dt 0 and is skipped. Long stalls count as at most 0.1 s, so a
        // hitch can't yank the camera.
        float dt = lastFrameNanos == 0 ? 0f : Math.min(0.1f, (t - lastFrameNanos) / 1_000_000_000f);
        lastFrameNanos = t;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.isPaused() || dt <= 0) return;

        // Exponential settle with a 25 ms time constant, so it behaves the same at any frame rate.
        // Example: at 60 fps, dt ≈ 0.0167 and k ≈ 0.49, so about half the pending kick lands each
        // frame.
        float k = 1f - (float) Math.exp(-dt / 0.025f);
        float dp = pendingPitch * k;
        float dy = pendingYaw * k;
        pendingPitch -= dp;
        pendingYaw -= dy;
        float pitch = -dp; // recoil kicks the barrel UP; negative pitch = look up

        // auto-relax while not firing: climb unwinds at a per-weapon recovery rate
        GunItem gun = heldGun(p);
        if (gun != null && !mc.options.keyAttack.isDown() && climb > 0f) {
            Recoil r = RECOIL.get(gun.weapon);
            float relax = Math.min(climb, (r == null ? 8f : r.relax) * 2f * dt);
            climb -= relax;
            // Positive pitch looks down, so 60% of each relaxed degree pulls the view back.
            // Example: AK47 relaxes 20° of climb per second and returns 12° of view per second.
            pitch += relax * 0.6f; // recovery returns 60% of the climb
            wander *= (float) Math.exp(-dt * 4f);
        } else if (gun == null) {
            climb = 0f;
            wander = 0f;
        }

        if (pitch != 0 || dy != 0) {
            p.setXRot(Mth.clamp(p.getXRot() + pitch, -90f, 90f));
            // Matching the old rotation to the new one stops frame interpolation from smearing the
            // kick.
            p.xRotO = p.getXRot();
            p.setYRot(p.getYRot() + dy);
            p.yRotO = p.getYRot();
        }
    }

    // ── ADS mouse precision ────────────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onTurn(CalculatePlayerTurnEvent event) {
        if (Minecraft.getInstance().player == null) return;
        GunItem gun = heldGun(Minecraft.getInstance().player);
        if (gun == null) return;
        if (aim > 0.5f && scoped(gun.weapon)) {
            event.setMouseSensitivity(event.getMouseSensitivity() * 0.45); // scope precision
        } else if (aim > 0.5f) {
            event.setMouseSensitivity(event.getMouseSensitivity() * 0.8);
        }
    }

    // ── real magnification: zoom the field of view proportionally to the weapon ───────
    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the local player's own FOV is zoomed.
        if (event.getPlayer() != mc.player || mc.player == null) return;
        GunItem gun = heldGun(mc.player);
        if (gun == null || aim <= 0) return;
        // Example: an SVD at half aim gives a factor of 0.64, and at full aim 0.28.
        float z = Mth.lerp(aim, 1f, zoom(gun.weapon));
        event.setNewFovModifier(event.getNewFovModifier() * z);
    }

    // ── scoped weapons: hand hidden at full aim, scope overlay drawn ──────────────────
    @SubscribeEvent
    public static void onHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        GunItem gun = mc.player == null ? null : heldGun(mc.player);
        // The 0.85 threshold matches onGui, so the hand disappears on the same frame the scope
        // overlay appears.
        if (gun != null && scoped(gun.weapon) && aim(event.getPartialTick()) > 0.85f) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (!event.getName().equals(VanillaGuiLayers.CROSSHAIR)) return;
        Minecraft mc = Minecraft.getInstance();
        GunItem gun = mc.player == null ? null : heldGun(mc.player);
        if (gun != null && aim > 0.5f && scoped(gun.weapon)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        GunItem gun = mc.player == null ? null : heldGun(mc.player);
        if (gun == null || !scoped(gun.weapon) || !mc.options.getCameraType().isFirstPerson()) return;
        float a = aim(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        if (a <= 0.85f) return;
        drawScope(event.getGuiGraphics(), gun.weapon == Weapon.SVD);
    }

    /** Black vignette pair + reticles: PSO post for the SVD, simple stadia for the VSS. */
    private static void drawScope(GuiGraphics g, boolean pso) {
        int w = g.guiWidth(), h = g.guiHeight();
        int cx = w / 2, cy = h / 2;
        // The lens radius is 46% of the shorter screen side.
        int r = (int) (Math.min(w, h) * 0.46f);
        int black = 0xFF000000;
        // bars
        g.fill(0, 0, w, cy - r, black);
        g.fill(0, cy + r, w, h, black);
        for (int y = cy - r; y < cy + r; y++) {
            double dy = (y + 0.5) - cy;
            // Each row gets its circle chord half-width. The +0.5 samples the row's centre, and
            // the max guards the edge rows against a negative root.
            int half = (int) Math.sqrt(Math.max(0, (double) r * r - dy * dy));
            g.fill(0, y, cx - half, y + 1, black);
            g.fill(cx + half, y, w, y + 1, black);
        }
        int line = 0xE0101010;
        // The crosshair lines stop 6 px short of centre to leave an open gap.
        g.fill(cx - r, cy, cx - 6, cy + 1, line);
        g.fill(cx + 6, cy, cx + r, cy + 1, line);
        g.fill(cx, cy + 6, cx + 1, cy + r, line);
        if (pso) {
            // simplified chevron + lower stadia marks
            for (int i = 0; i < 5; i++) {
                g.fill(cx - i, cy + i, cx - i + 1, cy + i + 1, line);
                g.fill(cx + i, cy + i, cx + i + 1, cy + i + 1, line);
            }
            for (int i = 1; i <= 3; i++) g.fill(cx - 3, cy + 6 + i * 6, cx + 4, cy + 7 + i * 6, line);
        } else {
            g.fill(cx, cy - r, cx + 1, cy - 6, line); // upper vertical post for the VSS
        }
    }

    /** Whether this client fired a shot in the current tick. */
    public static boolean firing() {
        return firing;
    }
}
