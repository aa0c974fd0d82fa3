/*
 * Throws a grenade by really using the hotbar item against a zombied NPC 5 blocks in front of the
 * player. It checks the fuse, the blast damage that falls off with distance, and whether the item
 * is used up. Setup gives two grenades in slot 0 and aims the client at the NPC.
 */
package ru.elvivel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;

class GrenadeTest {
    private IntegratedServer game;
    private Minecraft mc;
    private ServerLevel level;
    private StalkerNpc zombie;

    @BeforeEach
    void playerWithTwoGrenadesAndAZombiedFiveBlocksAway() {
        game = new IntegratedServer(5L);
        mc = Minecraft.getInstance();
        level = game.overworld();
        game.player.getInventory().items.set(0, new ItemStack(ElviVel.GRENADE.get(), 2));
        mc.selectHotbarSlot(0);
        zombie = ModEntities.NPC.get(Faction.ZOMBIED).get().create(level);
        zombie.moveTo(0.5, 64, 5.5);
        level.addFreshEntity(zombie);
        game.tick();
        // Aims one block above the NPC's feet.
        mc.lookAt(zombie.getX(), zombie.getY() + 1, zombie.getZ());
    }

    private List<GrenadeEntity> grenades() {
        // Any grenade within 32 blocks horizontally and y 0..128 of the origin.
        return level.getEntitiesOfClass(GrenadeEntity.class, new AABB(-32, 0, -32, 32, 128, 32), g -> true);
    }

    @Test
    void theThrownGrenadeExplodesAfterItsFuseAndHurtsTheZombiedByDistance() {
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        assertEquals(1, game.player.getMainHandItem().getCount());
        GrenadeEntity grenade = grenades().get(0);
        assertEquals(game.player, grenade.getOwner());

        Vec3 at = grenade.position();
        // at keeps the grenade's last position before the tick that detonates it.
        for (int t = 1; t < 70; t++) {
            game.tick();
            at = grenade.position();
        }
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        // The grenade must come to rest between the player's Z and the NPC's.
        assertTrue(at.z > 0.5 && at.z < 5.5, "resting at " + at);

        // The 70th tick detonates. Damage is 24, scaling down linearly to 0 at 8 blocks from a
        // point 0.4 above the rest position; 4 blocks away costs 12 health.
        game.tick();
        assertTrue(grenade.isRemoved());
        double d = zombie.position().distanceTo(at.add(0, 0.4, 0));
        assertEquals(zombie.getMaxHealth() - 24 * (1 - d / 8), zombie.getHealth(), 1e-3);
        assertTrue(zombie.isAlive());
        // The client stack must also read 1.
        assertEquals(1, mc.player.getMainHandItem().getCount());
    }

    @Test
    void aCreativePlayerKeepsTheGrenadeHeThrows() {
        // instabuild marks the player as creative; a tick passes before the throw.
        game.player.getAbilities().instabuild = true;
        game.tick();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        game.tick();
        assertEquals(1, grenades().size());
        assertEquals(2, game.player.getMainHandItem().getCount());
        assertEquals(2, mc.player.getMainHandItem().getCount());
    }
}
