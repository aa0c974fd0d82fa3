/*
 * While the player holds a VelesItem in the off hand, each client tick finds the nearest dropped
 * ArtifactItem within 22 blocks. It then plays the detector sound at a rate and pitch set by that
 * distance. beepTimer is the only shared state: it counts ticks between beeps.
 */
package ru.elvivel.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import ru.elvivel.ElviVel;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.item.VelesItem;

/** Client-side artifact scanning for Veles detector beep frequency. */
public final class ArtifactScanner {
    private static int beepTimer;

    private ArtifactScanner() {
    }

    public static boolean active(Player player) {
        return player != null && player.getOffhandItem().getItem() instanceof VelesItem;
    }

    public static List<ItemEntity> scan(Player player) {
        double radius = 22.0;
        // The inflated box is a cube, so the predicate also checks true distance to drop its
        // corners beyond 22 blocks.
        return player.level().getEntitiesOfClass(
                ItemEntity.class,
                player.getBoundingBox().inflate(radius),
                entity -> entity.getItem().getItem() instanceof ArtifactItem && entity.distanceTo(player) <= radius);
    }

    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.level == null || mc.isPaused() || !active(player))
            return;

        double best = -1.0;
        for (ItemEntity item : scan(player)) {
            double d = item.distanceTo(player);
            if (best < 0 || d < best)
                best = d;
        }
        if (best < 0) {
            // Resetting here makes the count start from zero when an artifact next comes into
            // range.
            beepTimer = 0;
            return;
        }
        // For example, the nearest artifact at 5 blocks gives a beep every 8 ticks.
        int interval = best < 3 ? 4 : best < 6 ? 8 : best < 12 ? 16 : 30;
        if (++beepTimer >= interval) {
            beepTimer = 0;
            // Pitch runs from 1.25 at distance 0 down to 0.90 at 22 blocks; at 11 blocks it is
            // 1.25 - 0.175 = 1.075.
            player.playSound(ElviVel.SND_DETECTOR.get(), 0.8f, (float) (1.25 - 0.35 * Math.min(1.0, best / 22.0)));
        }
    }
}
