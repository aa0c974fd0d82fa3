/*
 * Opens the PDA screen through PdaClient when used; the server side only reports the use. The
 * tooltip lists the screen's sections and mentions the M key.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import ru.elvivel.client.pda.PdaClient;

/**
 * КПК: при использовании на клиенте открывает экран КПК.
 */
public class PdaItem extends Item {

    public PdaItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide) {
            // Screens exist only on the logical client, so only that side opens one.
            PdaClient.open();
        }
        // sidedSuccess returns success on the client, which swings the arm, and consume on the
        // server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("Карта, сообщения, энциклопедия, состояние").withStyle(ChatFormatting.GRAY));
        tip.add(Component.literal("Открывается и клавишей M").withStyle(ChatFormatting.DARK_GRAY));
    }
}
