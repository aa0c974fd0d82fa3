/*
 * Fires a PMM pistol at a flesh by driving the client's mouse and keyboard, ticking the server
 * between inputs. The gun's damage value counts spent rounds, so 0 is a full magazine and W.mag is
 * empty. shotsToClient counts shot-effect packets in PacketDistributor.LOG to tell real shots from
 * dry clicks. The tests cover tooltip damage, bullet travel time and falloff, point-blank hits,
 * reload from matching ammo only, and the empty-gun cooldown and reload.
 */
package ru.elvivel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.mutant.Flesh;
import ru.elvivel.network.ShotFxS2C;

class GunTest {
    /**
     * Every expectation below is derived from this weapon's fields.
     */
    private static final Weapon W = Weapon.PMM;

    private IntegratedServer game;
    private Minecraft mc;
    private Flesh flesh;
    private ItemStack gun;

    @BeforeEach
    void armedPlayerFacingAFleshTwentyBlocksAway() {
        game = new IntegratedServer(11L);
        mc = Minecraft.getInstance();
        gun = new ItemStack(ElviVel.gun(W));
        game.player.getInventory().items.set(0, gun);
        mc.selectHotbarSlot(0);
        flesh = ModEntities.FLESH.get().create(game.overworld());
        flesh.moveTo(0.5, 64, 20.5);
        game.overworld().addFreshEntity(flesh);
        // Aims at the middle of the flesh's height.
        mc.lookAt(flesh.getX(), flesh.getY() + flesh.getBbHeight() / 2, flesh.getZ());
        game.tick();
    }

    private int shotsToClient() {
        // Counts only packets sent to a client whose entityId is this player's.
        return (int) PacketDistributor.LOG.stream()
                .filter(s -> s.toClient() && s.payload() instanceof ShotFxS2C fx && fx.entityId() == game.player.getId())
                .count();
    }

    /**
     * Press and release each get their own tick, which makes this one complete trigger pull.
     */
    private void click() {
        mc.mouseButton(0, true);
        game.tick();
        mc.mouseButton(0, false);
        game.tick();
    }

    @Test
    void theTooltipReadsTheDamagePerBullet() {
        List<String> lines = gun.getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
        // The decimal separator is a comma.
        assertTrue(lines.contains("Урон: 4,0"), lines.toString());
    }

    @Test
    void aShotSpendsARoundAndItsBulletFliesOverTicksAndHurtsLessThanAtTheMuzzle() {
        // aimed down the sights: the halved cone keeps the round's random jitter on the flesh
        mc.mouseButton(1, true);
        // Four ticks with the sights raised before the trigger is pressed.
        for (int i = 0; i < 4; i++) game.tick();
        int shots = shotsToClient();
        mc.mouseButton(0, true);
        game.tick();
        // One shot spends one round, so the damage value goes from 0 to 1.
        assertEquals(1, gun.getDamageValue());
        assertEquals(shots + 1, shotsToClient());
        // 20 blocks is beyond one tick of flight (315 m/s = 15.75 blocks a tick).
        assertEquals(flesh.getMaxHealth(), flesh.getHealth());

        game.tick();
        float lost = flesh.getMaxHealth() - flesh.getHealth();
        // The flesh takes some damage, but less than W.damage.
        assertTrue(lost > 0 && lost < W.damage, "damage " + lost);
        // Holding a semi-automatic trigger fires no second round.
        assertEquals(1, gun.getDamageValue());
        mc.mouseButton(0, false);
        mc.mouseButton(1, false);
    }

    @Test
    void aFleshPressedAgainstTheMuzzleIsHit() {
        // The flesh's hitbox takes in the player's eye, where the round starts.
        flesh.moveTo(0.5, 64, 1.2);
        mc.lookAt(0.5, game.player.getEyeY(), 20.5);
        game.tick();
        click();
        assertEquals(1, gun.getDamageValue());
        assertTrue(flesh.getHealth() < flesh.getMaxHealth());
    }

    @Test
    void reloadTakesRoundsOfTheGunsCaliberOnlyAndTheGunFiresAgainAfterTheReloadTime() {
        Item own = ElviVel.ammo(W), other = ElviVel.ammo(Weapon.AK47);
        // 10 rounds spent. The reload takes all 4 from slot 2 and 6 from slot 3, leaving 14, and
        // leaves the 30 AK47 rounds in slot 1 alone.
        gun.setDamageValue(10);
        game.player.getInventory().items.set(1, new ItemStack(other, 30));
        game.player.getInventory().items.set(2, new ItemStack(own, 4));
        game.player.getInventory().items.set(3, new ItemStack(own, 20));

        mc.keyPress(GLFW.GLFW_KEY_R);
        game.tick();
        mc.keyRelease(GLFW.GLFW_KEY_R);
        assertEquals(0, gun.getDamageValue());
        assertEquals(30, game.player.getInventory().items.get(1).getCount());
        assertTrue(game.player.getInventory().items.get(2).isEmpty());
        assertEquals(14, game.player.getInventory().items.get(3).getCount());

        click();
        // Damage value 0 after the click proves the trigger did nothing during the reload.
        assertEquals(0, gun.getDamageValue(), "fired while reloading");
        for (int i = 0; i < W.reloadTicks; i++) game.tick();
        click();
        assertEquals(1, gun.getDamageValue());
    }

    @Test
    void anEmptyGunClicksWithoutFiringAndReloadsOnTheTriggerOnceAmmoIsCarried() {
        // Damage value equal to W.mag means the magazine is empty.
        gun.setDamageValue(W.mag);
        int shots = shotsToClient();
        click();
        assertEquals(W.mag, gun.getDamageValue());
        assertEquals(shots, shotsToClient());
        // The dry click still puts the gun on cooldown, which has ended within 10 ticks.
        assertTrue(game.player.getCooldowns().isOnCooldown(gun.getItem()));
        assertEquals(flesh.getMaxHealth(), flesh.getHealth());

        for (int i = 0; i < 10; i++) game.tick();
        assertFalse(game.player.getCooldowns().isOnCooldown(gun.getItem()));
        game.player.getInventory().items.set(5, new ItemStack(ElviVel.ammo(W), 5));
        // With 5 matching rounds carried, the trigger reloads instead of firing: all 5 go in,
        // leaving W.mag - 5 spent, and no shot packet is sent.
        click();
        assertEquals(W.mag - 5, gun.getDamageValue());
        assertTrue(game.player.getInventory().items.get(5).isEmpty());
        assertEquals(shots, shotsToClient());
    }
}
