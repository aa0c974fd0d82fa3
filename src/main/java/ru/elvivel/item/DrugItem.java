/*
 * Defines a usable medicine item whose behavior comes from a Kind and a player action supplied by
 * whoever creates it. use starts a timed use and plays the kind's sound, and getUseDuration sets
 * how long the hold lasts. When the hold completes, finishUsingItem runs the action on the server,
 * takes one item unless the player is in creative, and starts the cooldown. The tooltip shows the
 * given lines followed by the use time.
 */
package ru.elvivel.item;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import ru.elvivel.ElviVel;

/**
 * Универсальный предмет-лекарство: использование длится заданное время, тратит
 * 1 штуку (кроме креатива) и применяет действие к игроку.
 */
public class DrugItem extends Item {

    /**
     * Each kind fixes the use time in ticks, at 20 per second, and which registered sound plays
     * when use starts; the sound is held as a supplier so it is fetched only when played.
     */
    public enum Kind {
        BANDAGE(36, () -> ElviVel.SND_MED_BANDAGE.get()),
        MEDKIT(50, () -> ElviVel.SND_MED_KIT.get()),
        PILLS(22, () -> ElviVel.SND_MED_PILLS.get()),
        INJECTOR(24, () -> ElviVel.SND_MED_INJECT.get()),
        BOTTLE(30, () -> ElviVel.SND_MED_BOTTLE.get());
        final int ticks;
        final Supplier<SoundEvent> sound;
        Kind(int ticks, Supplier<SoundEvent> sound) {
            this.ticks = ticks;
            this.sound = sound;
        }
    }

    private final Kind kind;
    /**
     * Effect applied to the player on the server once use completes.
     */
    private final Consumer<Player> action;
    /**
     * Cooldown in ticks, applied to this item after every completed use.
     */
    private final int cooldown;
    /**
     * Tooltip lines; the first is shown green and the rest gray.
     */
    private final String[] lines;

    public DrugItem(Properties props, Kind kind, int cooldownTicks, Consumer<Player> action, String... lines) {
        super(props);
        this.kind = kind;
        this.action = action;
        this.cooldown = cooldownTicks;
        this.lines = lines;
    }

    /** Лечит ли сам (бинты/аптечки). */
    public boolean heals() {
        // Only bandages and medkits count; pills, injectors and bottles return false.
        return kind == Kind.BANDAGE || kind == Kind.MEDKIT;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        player.startUsingItem(hand);
        if (!level.isClientSide) {
            // A null player argument makes the sound audible to everyone nearby, the user
            // included; the pitch varies randomly between 0.95 and 1.05.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    kind.sound.get(), SoundSource.PLAYERS, 0.9f, 0.95f + level.random.nextFloat() * 0.1f);
        }
        // consume keeps the use going, so finishUsingItem is reached after kind.ticks.
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return kind.ticks;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;     // без анимации использования
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // Users that are not players get the stack back unchanged.
        if (!(user instanceof Player player)) return stack;
        if (!level.isClientSide) {
            action.accept(player);
            if (!player.isCreative()) stack.shrink(1);
        }
        // Runs on both sides so the client's cooldown matches the server's.
        player.getCooldowns().addCooldown(this, cooldown);
        return stack;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        for (int i = 0; i < lines.length; i++) {
            tip.add(Component.literal(lines[i]).withStyle(i == 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        // Converts ticks to seconds: a medkit's 50 ticks shows as 2.5 s.
        tip.add(Component.literal(String.format("Применение: %.1f с", kind.ticks / 20f)).withStyle(ChatFormatting.DARK_GRAY));
    }
}
