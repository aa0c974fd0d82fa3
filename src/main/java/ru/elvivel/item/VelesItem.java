/*
 * Artifact detector item that holds only its detection radius and builds its tooltip; it has no
 * use or tick behavior of its own.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Детектор артефактов «Велес»; радиус обнаружения — {@link #RANGE}.
 */
public class VelesItem extends Item {

    /**
     * Public so other code can read the radius in blocks.
     */
    public static final double RANGE = 22.0;

    public VelesItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.literal("Детектор артефактов").withStyle(ChatFormatting.AQUA));
        tip.add(Component.literal("Положите в слот «Детектор»: пищит и показывает")
                .withStyle(ChatFormatting.GRAY));
        // The cast drops the fraction, so the tooltip reads 22.
        tip.add(Component.literal("артефакты на радаре в радиусе " + (int) RANGE + " м")
                .withStyle(ChatFormatting.GRAY));
    }
}
