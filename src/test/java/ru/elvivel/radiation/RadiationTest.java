/*
 * Checks the per-player radiation dose. Carried artifacts add to it once a second, and it decays
 * once the source is gone. The dose sets the RAD_EFFECT amplifier and a whole-number value that
 * the client reads. A heavy dose brings hunger, weakness and damage on an 80-tick beat. The
 * protection effect and a suit multiply down the dose that comes in. Radiation.get and set read
 * and write the server-side dose, and clientDose reads the client's copy.
 */
package ru.elvivel.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.item.Artifact;
import ru.elvivel.item.ArtifactItem;

class RadiationTest {
    /** Five "Пустота" (rad 0.20 each) carried in the inventory: a dose of 1.0 a second. */
    private static ItemStack fiveVoids() {
        // Picks the VOID item from the items registered under its source. orElseThrow fails the
        // test if no such item is registered.
        ArtifactItem item = ElviVel.ARTIFACTS.get(Artifact.VOID.source).stream()
                .map(h -> h.get()).filter(i -> i.artifact == Artifact.VOID).findFirst().orElseThrow();
        return new ItemStack(item, 5);
    }

    /** Ticks up to and including the player's next once-a-second radiation step. */
    private static void nextSecond(IntegratedServer game) {
        // The do-while ticks at least once, so a call made right on a second boundary still moves
        // on to the next boundary.
        do game.tick(); while (game.player.tickCount % 20 != 0);
    }

    @Test
    void carriedArtifactsBuildADoseTheClientReadsAndItDecaysWhenThrownAway() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Minecraft mc = Minecraft.getInstance();
        // Slot 9 is the first main-inventory slot after the hotbar. This shows that the dose
        // counts artifacts anywhere in the inventory, not only the held item.
        sp.getInventory().items.set(9, fiveVoids());
        for (int s = 0; s < 3; s++) nextSecond(game);
        // Three seconds at 1.0 a second gives 3.0.
        assertEquals(3f, Radiation.get(sp), 1e-4f);
        assertEquals(2, sp.getEffect(ElviVel.RAD_EFFECT).getAmplifier());
        assertEquals(3, Radiation.clientDose(mc.player));

        sp.getInventory().items.set(9, ItemStack.EMPTY);
        nextSecond(game);
        // With no source, the dose loses 1% each second: 3.0 × 0.99 = 2.97, then 2.97 × 0.99 =
        // 2.9403, which is within 1e-4 of 2.94.
        assertEquals(2.97f, Radiation.get(sp), 1e-4f);
        nextSecond(game);
        assertEquals(2.94f, Radiation.get(sp), 1e-4f);
        // The client's whole-number dose still reads 3 for 2.94.
        assertEquals(3, Radiation.clientDose(mc.player));
    }

    @Test
    void aHeavyDoseSickensAndHurtsOnItsOwnBeat() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        Radiation.set(sp, 85f);
        // Stops when tickCount mod 80 is 79, one tick before the 80-tick beat, so health can be
        // checked just before and just after the beat.
        do game.tick(); while (sp.tickCount % 80 != 79);
        assertEquals(20f, sp.getHealth());
        assertTrue(sp.hasEffect(MobEffects.HUNGER));
        assertTrue(sp.hasEffect(MobEffects.WEAKNESS));
        game.tick();
        // The beat costs 2 health.
        assertEquals(18f, sp.getHealth());
        assertEquals(84, sp.getEffect(ElviVel.RAD_EFFECT).getAmplifier());

        sp.getAbilities().instabuild = true;
        for (int i = 0; i < 80; i++) game.tick();
        // 80 ticks after instabuild is set, health has gone from 18 to 19 and weakness has
        // cleared.
        assertEquals(19f, sp.getHealth());
        assertFalse(sp.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void radProtectionAndASevaCutAnIncomingDoseTogether() {
        IntegratedServer game = new IntegratedServer(1L);
        ServerPlayer sp = game.player;
        ElviVel.SUITS.get("seva").equip(sp);
        sp.addEffect(new MobEffectInstance(ElviVel.RAD_PROTECT, 3600, 0));
        sp.getInventory().items.set(9, fiveVoids());
        nextSecond(game);
        // 1.0 x 0.25 (protection) x (1 - 0.60) (seva, new)
        assertEquals(0.1f, Radiation.get(sp), 1e-5f);
        // A dose of 0.1 gives no RAD_EFFECT at all, while 3.0 gave amplifier 2.
        assertNull(sp.getEffect(ElviVel.RAD_EFFECT));
        nextSecond(game);
        // Exactly 0.2 shows that no decay is taken in a second that adds dose; decay would give
        // 0.1 × 0.99 + 0.1 = 0.199, which is outside the 1e-5 tolerance.
        assertEquals(0.2f, Radiation.get(sp), 1e-5f);
    }
}
