/*
 * Runs an in-process server and client to check the bleeding effect that a blind dog's bite
 * applies: how long it lasts, its one-health drop every 60 ticks, how repeated bites raise its
 * level, and how the bandage ends it and the hemostatic pack prevents it. Each test builds its own
 * IntegratedServer with seed 1. Bites go through dog.doHurtTarget and time passes through
 * game.tick. use() puts an item in the server player's main hand and then has the client use it.
 */
package ru.elvivel.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.mutant.BlindDog;

class BleedingTest {
    /** A blind dog's bite (3 damage) on a player at full health and out of the last hit's cooldown. */
    private static void bite(ServerPlayer sp, BlindDog dog) {
        // Health is reset to 20 before each bite, so the player survives up to 200 bites in a row.
        // Clearing invulnerableTime lets every bite land, even one made in the same tick as the
        // previous bite.
        sp.setHealth(20f);
        sp.invulnerableTime = 0;
        dog.doHurtTarget(sp);
    }

    /** Bites until the wound bleeds at the level; each bite opens or deepens one at 30 %. */
    private static void biteUntilBleeding(ServerPlayer sp, BlindDog dog, int level) {
        // Bleeding is chance-based, so the loop bites until the amplifier equals the level. The
        // cap of 200 makes a level that is never reached fail the test instead of hanging it.
        for (int bites = 1; bites <= 200; bites++) {
            bite(sp, dog);
            MobEffectInstance b = sp.getEffect(ElviVel.BLEEDING);
            if (b != null && b.getAmplifier() == level) return;
        }
        throw new AssertionError("no bleeding at level " + level);
    }

    private static BlindDog dog(ServerPlayer sp) {
        BlindDog dog = ModEntities.BLIND_DOG.get().create(sp.level());
        // The dog is created but never added to the level; only its doHurtTarget is used.
        dog.moveTo(1.5, 64, 0.5);
        return dog;
    }

    private static void ticks(IntegratedServer game, int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    private static void use(IntegratedServer game, Item drug) {
        Minecraft mc = Minecraft.getInstance();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(drug));
        game.tick();
        // The tick before this lets the stack set on the server player reach the client's hand,
        // since the client is the side that uses the item.
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // 36 ticks leaves the item time to finish being used before the test checks its effect.
        ticks(game, 36);
    }

    @Test
    void aBiteOpensAWoundThatBleedsEveryThreeSecondsUntilBandaged() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        // 40 exhaustion takes 10 points: the 5 points of saturation first, then food from 20 down
        // to 15. Food under 18 stops vanilla natural regeneration, so every later health change
        // comes from bleeding.
        sp.getFoodData().addExhaustion(40f);
        ticks(game, 9);
        assertTrue(sp.getFoodData().getFoodLevel() < 18, "too hungry to heal naturally");
        BlindDog dog = dog(sp);
        biteUntilBleeding(sp, dog, 0);
        // 1200 ticks is one minute.
        assertEquals(1200, sp.getEffect(ElviVel.BLEEDING).getDuration());
        float h = sp.getHealth();
        // its first drop falls in the bite's own hit cooldown
        ticks(game, 60);
        // 60 ticks after the bite, no health has been lost yet.
        assertEquals(h, sp.getHealth());
        // Tick 61 brings the first drop that falls outside the cooldown, and it costs exactly 1
        // health.
        game.tick();
        assertEquals(h - 1f, sp.getHealth());
        ticks(game, 59);
        assertEquals(h - 1f, sp.getHealth());
        game.tick();
        assertEquals(h - 2f, sp.getHealth());
        // The client's player also has the effect, so the effect is synced to the client.
        assertTrue(Minecraft.getInstance().player.hasEffect(ElviVel.BLEEDING));

        // Each level is reached by biting from the level before it.
        biteUntilBleeding(sp, dog, 1);
        biteUntilBleeding(sp, dog, 2);
        // 20 more bites leave the amplifier at 2, so the wound deepens no further than level 2.
        for (int i = 0; i < 20; i++) bite(sp, dog);
        assertEquals(2, sp.getEffect(ElviVel.BLEEDING).getAmplifier());

        use(game, ElviVel.BANDAGE.get());
        assertFalse(sp.hasEffect(ElviVel.BLEEDING));
        h = sp.getHealth();
        // With the wound gone, health holds through a full 60-tick bleeding interval.
        ticks(game, 60);
        assertEquals(h, sp.getHealth());
    }

    @Test
    void aHemostaticKeepsNewWoundsFromBleeding() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        use(game, ElviVel.HEMOSTATIC_PACK.get());
        // 3600 ticks is three minutes.
        assertEquals(3600, sp.getEffect(ElviVel.HEMOSTATIC).getDuration());
        BlindDog dog = dog(sp);
        for (int i = 0; i < 40; i++) bite(sp, dog);
        // After 40 bites only 3 health is lost, because bite() restores full health before each
        // one. The result is the damage of the last bite alone, and no bite opened a wound.
        assertEquals(20f - 3f, sp.getHealth());
        assertFalse(sp.hasEffect(ElviVel.BLEEDING));
    }
}
