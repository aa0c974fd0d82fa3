/*
 * Wraps one Artifact constant as an item that always shows an enchantment glint and builds its
 * tooltip from that artifact's describe() rows and radiation value.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Предмет артефакта. */
public class ArtifactItem extends Item {
    public final Artifact artifact;

    public ArtifactItem(Properties props, Artifact artifact) {
        super(props);
        this.artifact = artifact;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.literal("Артефакт").withStyle(ChatFormatting.GOLD));
        for (String[] l : artifact.describe()) {
            // Rows flagged "1" are shown aqua; all others are red.
            lines.add(Component.literal(l[0]).withStyle("1".equals(l[1]) ? ChatFormatting.AQUA : ChatFormatting.RED));
        }
        float r = artifact.rad;
        if (r != 0) {
            // Formats with two decimals in the default locale: rad 0.05 shows +0.05/с in red,
            // while BUBBLE's -0.30 is negated to 0.30 and shown in green as radiation removed.
            String s = r > 0 ? String.format("Радиация: +%.2f/с", r)
                    : String.format("Выводит радиацию: %.2f/с", -r);
            lines.add(Component.literal(s).withStyle(r > 0 ? ChatFormatting.RED : ChatFormatting.GREEN));
        }
        lines.add(Component.literal(
                "Свойства работают на поясе. Излучает и в рюкзаке — храните в контейнере.")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
