/*
 * An item bound to one Caliber whose tooltip adds a blank line, then the caliber name and the
 * names of the guns that fire it, both through translation keys. The static helper gives the
 * caliber name for a weapon.
 */
package ru.elvivel.entity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Ammunition item of a single caliber. */
public class AmmoItem extends Item {
    public final Caliber caliber;

    public AmmoItem(Caliber caliber, Properties props) {
        super(props);
        this.caliber = caliber;
    }

    /** Display name of the caliber the given weapon uses. */
    public static String caliber(Weapon w) {
        return Caliber.of(w).ruName;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> out, TooltipFlag flag) {
        // The blank line separates these lines from the tooltip lines above them.
        out.add(Component.empty());
        out.add(Component.translatable("elvivel.tooltip.caliber", caliber.ruName)
                .withStyle(ChatFormatting.DARK_GRAY));
        out.add(Component.translatable("elvivel.tooltip.ammo_for", caliber.gunNames())
                .withStyle(ChatFormatting.GRAY));
    }
}
