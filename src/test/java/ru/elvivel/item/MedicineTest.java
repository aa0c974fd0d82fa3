/*
 * Checks medicine items used from the main hand through the client game mode, comparing health,
 * effects, radiation and stack counts across the tick on which each use completes. Each test sets
 * the server player's hand and state, ticks once, starts the use with the client player, and then
 * counts ticks. The medkit test also checks the short cooldown after a use, and the second test
 * checks that creative mode uses no items up.
 */
package ru.elvivel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.radiation.Radiation;

class MedicineTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    private static void ticks(IntegratedServer game, int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    @Test
    void medkitTakesItsTimeThenHealsStopsBleedingAndIsUsedUp() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        Item medkit = ElviVel.MEDKIT.get();
        sp.setItemInHand(HAND, new ItemStack(medkit, 2));
        sp.setHealth(10f);
        sp.addEffect(new MobEffectInstance(ElviVel.BLEEDING, 1200, 0));
        game.tick();

        // CONSUME means the use has started; nothing changes for 49 ticks, and the 50th tick
        // completes it.
        assertEquals(InteractionResult.CONSUME, mc.gameMode.useItem(mc.player, HAND));
        ticks(game, 49);
        assertEquals(2, sp.getMainHandItem().getCount());
        assertTrue(sp.hasEffect(ElviVel.BLEEDING));
        float before = sp.getHealth();
        game.tick();
        // Health rises by exactly 8 on the completing tick, from the 10 set above plus whatever
        // regeneration had added by then.
        assertEquals(before + 8f, sp.getHealth());
        assertFalse(sp.hasEffect(ElviVel.BLEEDING));
        assertEquals(100, sp.getEffect(MobEffects.REGENERATION).getDuration());
        // The used medkit is also gone from the client player's stack, 2 down to 1.
        assertEquals(1, mc.player.getMainHandItem().getCount());

        // A second use at once returns PASS and does not start using; twenty ticks later a new use
        // is accepted again.
        assertEquals(InteractionResult.PASS, mc.gameMode.useItem(mc.player, HAND));
        assertFalse(sp.isUsingItem());
        ticks(game, 20);
        assertEquals(InteractionResult.CONSUME, mc.gameMode.useItem(mc.player, HAND));
    }

    @Test
    void antiradAndVodkaDrawOffRadiationEvenInCreativeWhereNothingIsUsedUp() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        // instabuild is the creative-mode flag, which keeps the stack at 3 below.
        sp.getAbilities().instabuild = true;
        sp.setItemInHand(HAND, new ItemStack(ElviVel.ANTIRAD.get(), 3));
        Radiation.set(sp, 30f);
        game.tick();
        mc.gameMode.useItem(mc.player, HAND);
        ticks(game, 24);
        // Twenty-four ticks after the use, all 30 radiation is gone, and a 200-tick hunger effect
        // is applied.
        assertEquals(0f, Radiation.get(sp));
        assertEquals(200, sp.getEffect(MobEffects.HUNGER).getDuration());
        assertEquals(3, sp.getMainHandItem().getCount());

        sp.getAbilities().instabuild = false;
        sp.setItemInHand(HAND, new ItemStack(ElviVel.VODKA.get(), 3));
        Radiation.set(sp, 30f);
        game.tick();
        mc.gameMode.useItem(mc.player, HAND);
        // Vodka completes on the 30th tick; the radiation is read on the tick before so that the
        // 20 drawn off can be measured.
        ticks(game, 29);
        float before = Radiation.get(sp);
        game.tick();
        // The 0.031 tolerance leaves room for one 0.03 decay step in the same tick.
        assertEquals(before - 20f, Radiation.get(sp), 0.031f);
        assertEquals(240, sp.getEffect(MobEffects.CONFUSION).getDuration());
        assertEquals(120, sp.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        // In survival mode one bottle is used up, 3 to 2.
        assertEquals(2, sp.getMainHandItem().getCount());
    }
}
