/*
 * Gives a player who holds the device an audible and on-screen reading of the closest anomaly. On
 * each server tick while the device is held, inventoryTick asks AnomalyTracker for the nearest
 * anomaly within RANGE. It turns that distance into a beep interval, a pitch and a colored
 * action-bar message, and shows an all-clear message when nothing is found.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyTracker;

/**
 * «Детектор аномалий»: пищит с частотой, зависящей от дистанции до ближайшей
 * аномалии в радиусе обнаружения. Работает, пока прибор в основной или во
 * второй руке.
 */
public class DetectorItem extends Item {

    /**
     * Search radius in blocks passed to AnomalyTracker.nearest; anything farther away gives no
     * reading.
     */
    private static final double RANGE = 20.0;

    public DetectorItem(Properties props) {
        super(props);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Detection runs only on the server and only for real players, so the client never plays a
        // second copy of the beep.
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) return;

        // The offhand check compares the stack instance itself, so an identical detector elsewhere
        // in the inventory does not count.
        boolean active = selected || player.getOffhandItem() == stack;
        if (!active) return;

        long gameTime = level.getGameTime();
        // Every interval used below (5, 10, 20, 40) is a multiple of 5, so this early exit never
        // skips a beep or a message.
        if (gameTime % 5 != 0) return;                       // макс. частота звука — каждые 5 тиков

        Vec3 pos = player.position();
        BlockPos nearest = AnomalyTracker.nearest(level, pos, RANGE);
        // A null result is treated as nothing in range and marked with -1, so the branches below
        // split on the sign.
        double dist = nearest == null ? -1.0 : pos.distanceTo(Vec3.atCenterOf(nearest));

        if (dist >= 0) {
            // чем ближе — тем чаще звуковые импульсы
            int every = dist < 3 ? 5 : dist < 6 ? 10 : dist < 10 ? 20 : 40;
            // The interval is 5 ticks under 3 m, 10 under 6 m, 20 under 10 m and 40 beyond that;
            // at 7.5 m that is one beep per second.
            if (gameTime % every == 0) {
                // Pitch falls with distance up to a cap: at 7.5 m it is 1.3 - 0.25 = 1.05, and
                // from 13.5 m on the cap holds it at 0.85.
                float pitch = (float) (1.3 - Math.min(0.45, dist / 30.0));
                // playNotifySound sends the sound only to this player.
                player.playNotifySound(ElviVel.SND_DETECTOR.get(), SoundSource.PLAYERS,
                        0.7f, pitch);
            }
            // и лаконичный индикатор в action-bar
            if (gameTime % 10 == 0) {
                // Distance is rounded to whole meters; under 4 m the text is red, otherwise gold.
                Component msg = Component.literal("ОТКЛИК: аномалия " + (int) Math.round(dist) + " м")
                        .withStyle(dist < 4 ? ChatFormatting.RED : ChatFormatting.GOLD);
                // Passing true puts the text in the action bar instead of chat.
                player.displayClientMessage(msg, true);
            }
        } else if (gameTime % 10 == 0) {
            player.displayClientMessage(Component.literal("ОТКЛИК: чисто")
                    .withStyle(ChatFormatting.DARK_GREEN), true);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("Детектор аномалий").withStyle(ChatFormatting.GOLD));
        tip.add(Component.literal("В руке или в слоте «Детектор»: пищит рядом с аномалиями")
                .withStyle(ChatFormatting.GRAY));
    }
}
