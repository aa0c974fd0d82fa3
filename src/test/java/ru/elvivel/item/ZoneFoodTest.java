/*
 * Checks two zone foods used through the client game mode. The can feeds, adds stamina and a
 * little radiation; the energy drink fills stamina and grants speed. Each test finds the last tick
 * before the item is consumed and compares state across the next tick.
 */
package ru.elvivel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

class ZoneFoodTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /** Stamina regained per tick at rest on a fed, clean player. */
    private static final float REGEN = 0.22f * 1.5f;

    private static void ticks(IntegratedServer game, int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    @Test
    void conservaFeedsAddsStaminaAndALittleRadiation() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        // Two rounds of 40 exhaustion with ten ticks each lower the food bar so that the can's 8
        // points fit under the full 20 (12 + 8 = 20).
        for (int i = 0; i < 2; i++) {
            sp.getFoodData().addExhaustion(40f);
            ticks(game, 10);
        }
        Survival.setStamina(sp, 50f);
        sp.setItemInHand(HAND, new ItemStack(ElviVel.CONSERVA.get(), 2));
        game.tick();

        assertEquals(InteractionResult.CONSUME, mc.gameMode.useItem(mc.player, HAND));
        // After 31 ticks the can is still whole; the 32nd tick eats it.
        ticks(game, 31);
        assertEquals(2, sp.getMainHandItem().getCount());
        int food = sp.getFoodData().getFoodLevel();
        assertTrue(food <= 12, "room for the whole can: " + food);
        float stamina = Survival.stamina(sp);
        game.tick();
        assertEquals(1, sp.getMainHandItem().getCount());
        assertEquals(food + 8, sp.getFoodData().getFoodLevel());
        // Stamina gains the can's 15 plus one tick of resting regeneration on that same tick, for
        // example 50 + 15 + 0.33 if nothing else moved it.
        assertEquals(stamina + 15f + REGEN, Survival.stamina(sp), 1e-3f);
        assertEquals(0.5f, Radiation.get(sp));
        // The can grants no speed effect, unlike the energy drink.
        assertEquals(null, sp.getEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void energyDrinkRefillsStaminaToFullAndGivesSpeed() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        Survival.setStamina(sp, 20f);
        sp.setItemInHand(HAND, new ItemStack(ElviVel.ENERGY_DRINK.get(), 1));
        game.tick();

        assertEquals(InteractionResult.CONSUME, mc.gameMode.useItem(mc.player, HAND));
        // After 32 ticks the single drink has been used up, so the hand is empty.
        ticks(game, 32);
        assertTrue(sp.getMainHandItem().isEmpty());
        assertEquals(Survival.STAMINA_MAX, Survival.stamina(sp));
        MobEffectInstance speed = sp.getEffect(MobEffects.MOVEMENT_SPEED);
        assertEquals(400, speed.getDuration());
        assertEquals(0, speed.getAmplifier());
        assertEquals(0f, Radiation.get(sp));
        // Five more ticks pass before the client player's stamina copy is read as 100.
        ticks(game, 5);
        assertEquals(100, Survival.clientStamina(mc.player));
    }
}
