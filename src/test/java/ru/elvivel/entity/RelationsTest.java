/*
 * Checks faction goodwill as the player kills, heals and dies. Values are read back through
 * Relations on the client player and through chat lines. fighter spawns an armed NPC of a faction
 * at ground level, and lastChat reads the newest system message. The tests show how killing one
 * faction shifts its enemies by 25 each, how healing a wounded member adds goodwill and a gift,
 * and that goodwill survives a death and respawn.
 */
package ru.elvivel.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;

class RelationsTest {
    private IntegratedServer game;
    private Minecraft mc;

    @BeforeEach
    void join() {
        game = new IntegratedServer(11L);
        mc = Minecraft.getInstance();
    }

    private StalkerNpc fighter(Faction f, double x, double z) {
        ServerLevel level = game.overworld();
        // initLoadout runs before the NPC is added to the level.
        StalkerNpc npc = ModEntities.NPC.get(f).get().create(level);
        npc.moveTo(x, 64, z, 0f, 0f);
        npc.initLoadout();
        level.addFreshEntity(npc);
        return npc;
    }

    private String lastChat() {
        // received is the server player's list of messages; an empty list throws.
        return game.player.received.get(game.player.received.size() - 1).text().getString();
    }

    @Test
    void killingAMemberMakesHisFactionHostileAndItsEnemiesWarmer() {
        for (int i = 0; i < 40; i++) game.tick(); // an NPC answers no click within 40 ticks of its last line
        StalkerNpc witness = fighter(Faction.DUTY, 0.5, 2.5);
        mc.lookAt(witness.getX(), witness.getEyeY(), witness.getZ());
        // Using the item on the NPC makes it talk; its line is prefixed with the faction and the
        // player's standing.
        mc.startUseItem();
        assertTrue(lastChat().contains("[Долг, нейтрал]: "), lastChat());
        assertFalse(witness.isEnemy(game.player));

        StalkerNpc victim = fighter(Faction.DUTY, 6.5, 6.5);
        // 1000 damage kills outright, and the chat line announcing hostility must be the newest.
        victim.hurt(game.player.damageSources().playerAttack(game.player), 1000f);
        assertFalse(victim.isAlive());
        assertEquals("Группировка «Долг» теперь враждебна к вам.", lastChat());
        game.tick();

        // DUTY drops to -500, while enemies of DUTY rise by 25: FREEDOM from 0 to 25 and BANDIT
        // from -1000 to -975.
        assertEquals(-500, Relations.goodwill(mc.player, Faction.DUTY));
        assertEquals(25, Relations.goodwill(mc.player, Faction.FREEDOM));
        assertEquals(-975, Relations.goodwill(mc.player, Faction.BANDIT));
        assertEquals(600, Relations.goodwill(mc.player, Faction.LONER));
        assertEquals(-5000, Relations.goodwill(mc.player, Faction.MONOLITH));
        assertTrue(witness.isEnemy(game.player));
        // The witness must target the player within 16 ticks.
        for (int i = 0; i < 16 && witness.getTarget() == null; i++) game.tick();
        assertSame(game.player, witness.getTarget());
    }

    @Test
    void healingAWoundedMemberWinsHisFactionAndAGift() {
        // Goodwill is stored as a "faction=value" string; 200 plus the healing bonus must read 350
        // below.
        game.player.setData(ElviVel.GOODWILL, "duty=200");
        StalkerNpc wounded = fighter(Faction.DUTY, 0.5, 2.5);
        CompoundTag saved = new CompoundTag();
        wounded.addAdditionalSaveData(saved);
        // The wounded flags are written into saved data and read back, and the pose is set
        // separately.
        saved.putBoolean("SzWounded", true);
        saved.putInt("SzMed", 0);
        wounded.readAdditionalSaveData(saved);
        wounded.setPose(StalkerNpc.WOUNDED_POSE);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ElviVel.MEDKIT.get(), 2));
        game.tick();

        int stacksBefore = nonEmpty(game.player);
        // Aims 0.25 above the feet, where the wounded NPC lies.
        mc.lookAt(wounded.getX(), wounded.getY() + 0.25, wounded.getZ());
        mc.startUseItem();
        game.tick();

        assertFalse(wounded.isWounded());
        // Healing restores 60% of max health and uses one of the two medkits.
        assertEquals(wounded.getMaxHealth() * 0.6f, wounded.getHealth(), 1e-4);
        assertEquals(1, game.player.getMainHandItem().getCount());
        assertEquals(stacksBefore + 1, nonEmpty(game.player), "the gift");
        assertEquals(350, Relations.goodwill(mc.player, Faction.DUTY));
        assertTrue(game.player.received.stream().anyMatch(m -> m.text().getString()
                .equals("Группировка «Долг» теперь дружелюбна к вам.")));
    }

    @Test
    void killingAnEnemyOnlyWarmsHisEnemiesAndTheGoodwillOutlivesThePlayer() {
        // Killing an already hostile BANDIT leaves it at -1000 and adds 25 to LONER, DUTY and
        // MILITARY; LONER reads 625 here against 600 in the first test.
        fighter(Faction.BANDIT, 6.5, 6.5).hurt(game.player.damageSources().playerAttack(game.player), 1000f);
        game.player.hurt(game.player.damageSources().generic(), 1000f);
        game.tick();
        assertInstanceOf(DeathScreen.class, mc.screen);
        // The respawn button's text is drawn as its raw translation key.
        GuiGraphics.DrawnText respawn = mc.renderFrame().texts.stream()
                .filter(t -> t.text().equals("deathScreen.respawn")).findFirst().orElseThrow();
        mc.click(respawn.x() + 1, respawn.y() + 1, 0);
        game.tick();

        assertTrue(game.player.isAlive());
        assertEquals(-1000, Relations.goodwill(mc.player, Faction.BANDIT));
        assertEquals(625, Relations.goodwill(mc.player, Faction.LONER));
        assertEquals(25, Relations.goodwill(mc.player, Faction.DUTY));
        assertEquals(-975, Relations.goodwill(mc.player, Faction.MILITARY));
        assertEquals("друг", Relations.describe(mc.player, Faction.LONER));
    }

    private static int nonEmpty(ServerPlayer p) {
        // Counts every non-empty slot in the inventory container, so a new gift stack raises it by
        // one.
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) if (!p.getInventory().getItem(i).isEmpty()) n++;
        return n;
    }
}
