/*
 * Defines a food or drink item whose use plays one custom sound when eating starts and mutes the
 * per-tick eating sound. On finishing, it adjusts the player's stamina and radiation through
 * Survival and Radiation, then runs the normal food handling. The drink flag picks the sound, the
 * use animation and an extra speed effect, and the tooltip prints the lines given to the
 * constructor.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import ru.elvivel.ZoneSounds;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

/** Еда/напиток зоны: меняет выносливость и радиацию, напиток даёт ускорение. */
public class ZoneFoodItem extends Item {
    /**
     * When true, selects the drink sound, the DRINK animation and the speed effect in
     * finishUsingItem; when false, selects the eat sound and the EAT animation.
     */
    private final boolean drink;
    /**
     * Added to the player's current stamina on finishing; zero skips the Survival call entirely.
     */
    private final float stamina;
    /**
     * Passed to Radiation.add on finishing; zero skips the call.
     */
    private final float rad;
    /**
     * Tooltip text where the first line is green and the rest are gray; an empty array adds no
     * tooltip lines.
     */
    private final String[] lines;

    public ZoneFoodItem(int nutrition, float saturation, boolean drink,
                        float stamina, float rad, int stack, String... lines) {
        // alwaysEdible lets eating start even when the hunger bar is full, so the stamina and
        // radiation effects can still be applied; stack sets the maximum stack size.
        super(new Item.Properties().stacksTo(stack)
                .food(new FoodProperties.Builder().nutrition(nutrition)
                        .saturationModifier(saturation).alwaysEdible().build()));
        this.drink = drink;
        this.stamina = stamina;
        this.rad = rad;
        this.lines = lines;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        var res = super.use(level, player, hand);
        // The sound plays only on the server and only when super.use actually started using the
        // item, so a refused use stays silent; the null player argument sends it to every nearby
        // client, including the eater.
        if (!level.isClientSide && res.getResult().consumesAction()) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    drink ? ZoneSounds.FOOD_DRINK.get() : ZoneSounds.FOOD_EAT.get(),
                    SoundSource.PLAYERS, 0.8f, 1f);
        }
        return res;
    }

    /** Звук поедания заглушен: он один раз проигрывается в use. */
    @Override
    public SoundEvent getEatingSound() {
        return ZoneSounds.SILENT.get();
    }

    @Override
    public SoundEvent getDrinkingSound() {
        // Drinks ask for this sound rather than the eating one, so it is muted the same way.
        return ZoneSounds.SILENT.get();
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return drink ? UseAnim.DRINK : UseAnim.EAT;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // These effects run only server-side and only for players; other living entities get just
        // the normal food handling from super.
        if (!level.isClientSide && entity instanceof Player p) {
            if (stamina != 0) Survival.setStamina(p, Survival.stamina(p) + stamina);
            if (rad != 0) Radiation.add(p, rad);
            // 20 * 20 is 400 ticks, which is 20 seconds at 20 ticks per second; amplifier 0 means
            // Speed I.
            if (drink) p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 20, 0));
        }
        // super applies the food's nutrition and saturation and returns the resulting stack.
        return super.finishUsingItem(stack, level, entity);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                List<Component> out, TooltipFlag flag) {
        // Index 0 picks GREEN, so for lines "A", "B", "C" the tooltip shows A in green and B and C
        // in gray.
        for (int i = 0; i < lines.length; i++) {
            out.add(Component.literal(lines[i]).withStyle(
                    i == 0 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
    }
}
