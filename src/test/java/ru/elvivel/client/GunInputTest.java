/*
 * Drives gun input through simulated mouse buttons, key presses and game ticks. It then checks the
 * packets logged by PacketDistributor, the held stack's damage value (which counts rounds spent),
 * the HUD text, the view rotation and what the frame rendered. hold puts a gun in inventory slot
 * 0, selects that hotbar slot, zeroes the look and ticks four times before returning the server's
 * stack. The packet log is static: it is cleared before each test, and again mid-test wherever a
 * later count must start from zero.
 */
package ru.elvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.entity.Weapon;
import ru.elvivel.network.FireC2S;
import ru.elvivel.network.ReloadC2S;
import ru.elvivel.network.ShotFxS2C;

class GunInputTest {

    /**
     * A new server with seed 13 per test instance. JUnit's default per-method lifecycle builds
     * these fields afresh for each test.
     */
    private final IntegratedServer game = new IntegratedServer(13L);
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void clearLog() {
        PacketDistributor.LOG.clear();
    }

    /**
     * Returns the stack read back from the inventory after the ticks. Tests read the damage value
     * from this stack.
     */
    private ItemStack hold(Weapon w) {
        game.player.getInventory().setItem(0, new ItemStack(ElviVel.gun(w)));
        mc.selectHotbarSlot(0);
        mc.setLook(0f, 0f);
        ticks(4);
        return game.player.getInventory().getItem(0);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /**
     * Counts logged packets whose payload is an instance of the class and whose direction matches.
     * toClient false selects client-to-server packets.
     */
    private static long sent(Class<?> payload, boolean toClient) {
        return PacketDistributor.LOG.stream().filter(s -> s.toClient() == toClient && payload.isInstance(s.payload())).count();
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
    }

    @Test
    void theTriggerFiresTheHeldGunInsteadOfAnAttack() {
        ItemStack ak = hold(Weapon.AK47);
        mc.mouseButton(0, true);
        // Holding the trigger for ten ticks on the rifle fires repeatedly, and at least four shots
        // are required.
        ticks(10);
        mc.mouseButton(0, false);
        long shots = sent(FireC2S.class, false);
        assertTrue(shots >= 4, "shots " + shots);
        // Each shot raises the damage value by one and sends exactly one effect packet back to the
        // client.
        assertEquals(shots, ak.getDamageValue());
        assertEquals(shots, sent(ShotFxS2C.class, true));
        assertFalse(mc.player.swinging);
        // The HUD shows remaining/capacity. For example, five shots give "25/30".
        assertTrue(texts(mc.renderFrame()).contains((30 - shots) + "/30"));
        assertTrue(mc.level.playedSounds.stream().anyMatch(s -> s.sound() == ZoneSounds.gun(Weapon.AK47).shot().get()));
        // Two more ticks give the tracer particle time to appear on the client.
        ticks(2);
        assertTrue(mc.level.particles.stream().anyMatch(p -> p instanceof TextureSheetParticle t
                && t.sprite().name().equals(ElviVel.P_TRACER.getId())));

        ItemStack pistol = hold(Weapon.PMM);
        PacketDistributor.LOG.clear();
        // The pistol fires once per press: ten ticks held give one shot, and a second press gives
        // a second.
        mc.mouseButton(0, true);
        ticks(10);
        mc.mouseButton(0, false);
        ticks(1);
        mc.mouseButton(0, true);
        ticks(1);
        mc.mouseButton(0, false);
        assertEquals(2, sent(FireC2S.class, false));
        assertEquals(2, pistol.getDamageValue());
    }

    @Test
    void aimingZoomsSteadiesTheMouseAndTheScopeHidesCrosshairAndHand() {
        hold(Weapon.SVD);
        // A free turn of 100 sets the baseline yaw change. The look is then zeroed so the aimed
        // turn starts from the same place.
        mc.turnPlayer(100, 0);
        float free = mc.player.getYRot();
        mc.setLook(0f, 0f);

        mc.mouseButton(1, true);
        ticks(5);
        assertEquals(0.28f, mc.fovModifier, 1e-6f);
        mc.renderFrame();
        assertFalse(mc.gui.drawnLayers.contains(VanillaGuiLayers.CROSSHAIR));
        assertFalse(mc.renderedHands.contains(InteractionHand.MAIN_HAND));
        mc.turnPlayer(100, 0);
        // Aimed, the same mouse movement must turn less than half as far.
        assertTrue(mc.player.getYRot() < free * 0.5f, mc.player.getYRot() + " vs " + free);

        mc.mouseButton(1, false);
        ticks(5);
        assertEquals(1f, mc.fovModifier);
        mc.renderFrame();
        assertTrue(mc.gui.drawnLayers.contains(VanillaGuiLayers.CROSSHAIR));
        assertTrue(mc.renderedHands.contains(InteractionHand.MAIN_HAND));

        // The barrel sits two blocks along z from the eyes. Right-clicking it opens its container
        // instead of aiming, so the FOV stays at 1.
        BlockPos stash = BlockPos.containing(mc.player.getEyePosition().add(0, 0, 2));
        game.player.level().setBlock(stash, ElviVel.STASH_BARREL.get().defaultBlockState(), 3);
        ticks(1);
        mc.mouseButton(1, true);
        ticks(5);
        mc.mouseButton(1, false);
        assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        assertEquals(1f, mc.fovModifier);
    }

    @Test
    void recoilKicksTheViewUpAndPartlyRelaxesAfterTheBurst() throws InterruptedException {
        // frames with an empty hand settle the recoil that shots of an earlier game left
        for (int i = 0; i < 10; i++) frame();
        hold(Weapon.AK47);
        mc.mouseButton(0, true);
        for (int i = 0; i < 6; i++) {
            ticks(1);
            frame();
        }
        mc.mouseButton(0, false);
        // Upward pitch is negative. The burst must lift it past -1, and forty frames must bring it
        // partly back but not all the way to 0.
        float kicked = mc.player.getXRot();
        for (int i = 0; i < 40; i++) frame();
        float relaxed = mc.player.getXRot();
        assertTrue(kicked < -1f && relaxed > kicked && relaxed < 0f, kicked + " " + relaxed);
        ticks(1);
        // One tick later the server player's pitch equals the client's relaxed pitch.
        assertEquals(relaxed, game.player.getXRot());
    }

    /**
     * Sleeps 15 ms before each render so successive frames are spaced in real time.
     */
    private void frame() throws InterruptedException {
        Thread.sleep(15);
        mc.renderFrame();
    }

    @Test
    void theReloadKeyRefillsTheMagazineAndTheTriggerWaitsForIt() {
        ItemStack ak = hold(Weapon.AK47);
        // Damage 10 means ten rounds spent. The reload takes ten from the 64-round stack and
        // leaves 54.
        ak.setDamageValue(10);
        game.player.getInventory().setItem(1, new ItemStack(ElviVel.ammo(Weapon.AK47), 64));
        ticks(1);
        mc.keyPress(GLFW.GLFW_KEY_R);
        mc.keyRelease(GLFW.GLFW_KEY_R);
        ticks(1);
        assertEquals(1, sent(ReloadC2S.class, false));
        assertEquals(0, ak.getDamageValue());
        assertEquals(54, game.player.getInventory().getItem(1).getCount());
        ticks(1);
        assertTrue(texts(mc.renderFrame()).contains("30/30"));

        mc.mouseButton(0, true);
        int waited = 0;
        // While the gun item is on cooldown, no shot may be sent even with the trigger held.
        // waited counts those ticks and must come within five of reloadTicks.
        for (; game.player.getCooldowns().isOnCooldown(ak.getItem()); waited++) {
            assertEquals(0, sent(FireC2S.class, false));
            ticks(1);
        }
        assertTrue(waited > Weapon.AK47.reloadTicks - 5, "waited " + waited);
        ticks(2);
        mc.mouseButton(0, false);
        assertTrue(sent(FireC2S.class, false) > 0);
        assertEquals(sent(FireC2S.class, false), ak.getDamageValue());
    }

    /**
     * Pose of the first held item rendered for the local player; throws if none was rendered this
     * frame.
     */
    private Matrix4f viewModelPose() {
        return mc.renderedHeldItems.stream().filter(h -> h.entity() == mc.player).findFirst().orElseThrow().pose();
    }

    /**
     * Spawns a faction NPC with its loadout at height 64.
     */
    private void stalker(Faction f, double x, double z) {
        StalkerNpc n = ModEntities.NPC.get(f).get().create(game.player.serverLevel());
        n.moveTo(x, 64, z);
        n.initLoadout();
        game.player.serverLevel().addFreshEntity(n);
    }

    @Test
    void aShotFlashesAtTheMuzzleInTheNextFrameAndKicksTheViewModel() {
        RenderType flash = RenderType.eyes(ResourceLocation.fromNamespaceAndPath("elvivel", "textures/misc/muzzle_flash.png"));
        hold(Weapon.PMM);
        mc.renderFrame();
        assertEquals(0, mc.frameBuffers.vertices(flash));
        // An identity pose means the view model carries no kick offset.
        assertEquals(new Matrix4f(), viewModelPose());

        mc.mouseButton(0, true);
        ticks(1);
        mc.mouseButton(0, false);
        mc.partialTick = 0.5f; // a frame between two ticks
        mc.renderFrame();
        mc.partialTick = 0f;
        assertTrue(mc.frameBuffers.vertices(flash) > 0);
        // A positive z translation shows the kick pushed the model back.
        assertTrue(viewModelPose().getTranslation(new Vector3f()).z > 0f, viewModelPose().toString());

        // Two NPCs of different factions, 16 blocks apart along z. The loop below waits up to 400
        // ticks for the first shot-effect packet.
        stalker(Faction.LONER, 10.5, 0.5);
        stalker(Faction.BANDIT, 10.5, 16.5);
        ticks(5);
        PacketDistributor.LOG.clear();
        for (int i = 0; i < 400 && sent(ShotFxS2C.class, true) == 0; i++) ticks(1);
        mc.renderFrame();
        assertTrue(mc.frameBuffers.vertices(flash) > 0);
        // An NPC's shot flashes at its muzzle but leaves the player's view model at identity.
        assertEquals(new Matrix4f(), viewModelPose());
    }
}
