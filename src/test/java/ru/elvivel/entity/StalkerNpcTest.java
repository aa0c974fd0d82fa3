/*
 * Drives a simulated server tick by tick to check stalker NPC behaviour: two rival factions
 * spotting and shooting each other, a stalker without medkits falling wounded and being revived by
 * a nearby ally, and a wounded stalker dropping items he picked up when he is killed. Each test
 * gets a fresh server and level from join, spawns NPCs through npc, and then either runs a fixed
 * number of ticks or loops until the expected state appears. Those loops stop at a cap, so a
 * failure shows up as the assertion after the loop rather than as a hang. Results are read from
 * the NPCs themselves, from the player's received chat, and from item entities near the body.
 */
package ru.elvivel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;

class StalkerNpcTest {
    private IntegratedServer game;
    private Minecraft mc;
    private ServerLevel level;

    @BeforeEach
    void join() {
        // A new server per test, so no entities, chat or game-rule changes carry over from an
        // earlier test.
        game = new IntegratedServer(3L);
        mc = Minecraft.getInstance();
        level = game.overworld();
        // no spawner groups: only the stalkers placed here may see, shoot or distract each other
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false);
    }

    private StalkerNpc npc(Faction f, double x, double z) {
        // Creates the entity from the faction's own registered type, so the faction follows from
        // the type and is not set afterwards.
        StalkerNpc n = ModEntities.NPC.get(f).get().create(level);
        n.moveTo(x, 64, z);
        // The loadout is given before the entity joins the level, so he is armed from his first
        // tick.
        n.initLoadout();
        level.addFreshEntity(n);
        return n;
    }

    /** A stalker as saved after he used up his medkits. */
    private static void outOfMedkits(StalkerNpc n) {
        // Round-trips through save data: his current state is written out, only SzMed is
        // overwritten with 0, and the tag is read back, so every other saved field stays as it
        // was.
        CompoundTag tag = new CompoundTag();
        n.addAdditionalSaveData(tag);
        tag.putInt("SzMed", 0);
        n.readAdditionalSaveData(tag);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private List<String> chat() {
        // Action-bar messages are dropped so only chat lines remain, in the order they were
        // received.
        return game.player.received.stream().filter(m -> !m.actionBar()).map(m -> m.text().getString()).toList();
    }

    private static boolean says(String message, String[] lines) {
        // A line counts as spoken when the message ends in ": " followed by it, so any speaker
        // name in front is accepted, e.g. "Name: line".
        return Arrays.stream(lines).anyMatch(l -> message.endsWith(": " + l));
    }

    /** Hit by the zone (no attacker) down to 5 health, then a little more every half second until he lies wounded. */
    private void downWounded(StalkerNpc n) {
        // Leaves exactly 5 health whatever the maximum is: with 20 max the hit is 15. The generic
        // source carries no attacker, so he gets no one to fight back at.
        n.hurt(level.damageSources().generic(), n.getHealth() - 5);
        // At most 12 rounds of 10 ticks plus 0.3 damage, i.e. 3.6 damage over 120 ticks at most;
        // the loop stops as soon as he is wounded, and the assertion fails if he never is.
        for (int i = 0; i < 12 && !n.isWounded(); i++) {
            ticks(10);
            n.hurt(level.damageSources().generic(), 0.3f);
        }
        assertTrue(n.isWounded());
    }

    @Test
    void aLonerSpotsABanditAheadAndShootsHim() {
        game.player.getAbilities().instabuild = true;
        StalkerNpc loner = npc(Faction.LONER, 10.5, 0.5);
        StalkerNpc bandit = npc(Faction.BANDIT, 10.5, 16.5);
        // The two stand 16 blocks apart along z. The loop ends on the first damage to the bandit
        // or after 400 ticks.
        for (int i = 0; i < 400 && bandit.getHealth() == bandit.getMaxHealth(); i++) game.tick();
        assertSame(bandit, loner.getTarget());
        assertTrue(bandit.getHealth() < bandit.getMaxHealth());
        // The bandit, once hit, must have targeted the loner in turn.
        assertSame(loner, bandit.getTarget());
    }

    @Test
    void aStalkerWithoutMedkitsFallsWoundedCallsForHelpAndAFriendWithAMedkitGetsHimUp() {
        StalkerNpc loner = npc(Faction.LONER, 0.5, 2.5);
        outOfMedkits(loner);
        ticks(60);
        downWounded(loner);
        assertEquals(StalkerNpc.WOUNDED_POSE, loner.getPose());
        // The wounded pose shrinks his bounding box to half a block high.
        assertEquals(0.5f, loner.getBbHeight());
        // The newest chat line must be one of his WOUNDED phrases.
        assertTrue(says(chat().get(chat().size() - 1), NpcSpeech.WOUNDED), chat().toString());
        // Sixty more ticks with no ally nearby: he must still be down, so he does not get up on
        // his own within that time.
        ticks(60);
        assertTrue(loner.isWounded());

        // An ally from another faction, placed one block away diagonally, is enough to help.
        npc(Faction.DUTY, 1.5, 3.5);
        for (int i = 0; i < 60 && loner.isWounded(); i++) game.tick();
        assertFalse(loner.isWounded());
        assertEquals(Pose.STANDING, loner.getPose());
        // He comes back at 60% of his maximum health, e.g. 12 of 20.
        assertEquals(loner.getMaxHealth() * 0.6f, loner.getHealth(), 1e-4);
        // The HEALED line must be spoken under the revived stalker's own custom name, not the
        // helper's.
        assertTrue(chat().stream().anyMatch(m -> m.startsWith(loner.getCustomName().getString() + ": ")
                && says(m, NpcSpeech.HEALED)), chat().toString());
    }

    @Test
    void aWoundedStalkerFinishedByThePlayerDropsTheArtifactHePickedUp() {
        StalkerNpc loner = npc(Faction.LONER, 0.5, 2.5);
        outOfMedkits(loner);
        Item artifact = ElviVel.ARTIFACTS.get(AnomalyType.ELECTRA).get(0).get();
        // The artifact lies 0.7 blocks from him along each axis, close enough to be picked up
        // within the 80-tick cap.
        ItemEntity lying = new ItemEntity(level, 1.2, 64, 3.2, new ItemStack(artifact));
        level.addFreshEntity(lying);
        for (int i = 0; i < 80 && !lying.isRemoved(); i++) game.tick();
        assertTrue(lying.isRemoved(), "not picked up");

        downWounded(loner);
        game.player.getInventory().items.set(0, new ItemStack(ElviVel.gun(Weapon.TT34)));
        mc.selectHotbarSlot(0);
        game.tick();
        // Aims 0.25 above his feet, inside the 0.5-high wounded box, so shots hit the body lying
        // on the ground.
        mc.lookAt(loner.getX(), loner.getY() + 0.25, loner.getZ());
        // Up to ten shots, each a press for one tick and a release, with 10 ticks between shots;
        // the loop stops once he is dead.
        for (int i = 0; i < 10 && loner.isAlive(); i++) {
            mc.mouseButton(0, true);
            game.tick();
            mc.mouseButton(0, false);
            ticks(10);
        }
        assertTrue(loner.isDeadOrDying());
        // Drops are looked for within one block of the block he died in.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(loner.blockPosition()).inflate(1), e -> true);
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(artifact)), drops.toString());
    }

    @Test
    void aWoundedStalkerSavedAndLoadedLaterStaysDownAndKeepsTheWornGunHePickedUp() {
        StalkerNpc loner = npc(Faction.LONER, 0.5, 2.5);
        outOfMedkits(loner);
        ItemStack worn = new ItemStack(ElviVel.gun(Weapon.TT34));
        worn.setDamageValue(5);
        ItemEntity lying = new ItemEntity(level, 1.2, 64, 3.2, worn);
        level.addFreshEntity(lying);
        for (int i = 0; i < 80 && !lying.isRemoved(); i++) game.tick();
        assertTrue(lying.isRemoved(), "not picked up");
        downWounded(loner);

        // His chunk is saved, and loaded again when the world has run on; he carries an AK of his own.
        CompoundTag tag = new CompoundTag();
        // The tag is written while he lies wounded, so the wounded state is part of what is
        // reloaded.
        loner.addAdditionalSaveData(tag);
        // His own weapon is set to an AK, unlike the TT34 he picked up, so a TT34 in the drops can
        // only be the gun he picked up.
        tag.putString("SzWeapon", Weapon.AK47.id);
        loner.discard();
        // 3000 ticks pass between the discard and the reload; he must still be down afterwards.
        level.setGameTime(level.getGameTime() + 3000);
        StalkerNpc back = ModEntities.NPC.get(Faction.LONER).get().create(level);
        back.moveTo(0.5, 64, 2.5);
        back.readAdditionalSaveData(tag);
        level.addFreshEntity(back);
        ticks(20);
        assertTrue(back.isWounded());

        // A player attack of 1000 kills him outright from the wounded state.
        back.hurt(game.player.damageSources().playerAttack(game.player), 1000f);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(back.blockPosition()).inflate(1), e -> true);
        // The damage value of 5 tells the worn pistol apart from a fresh one.
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(worn.getItem()) && e.getItem().getDamageValue() == 5), drops.toString());
    }
}
