/*
 * Stores at most one artifact stack in the item's CONTAINER data component and lets the player
 * move it in or out with right-clicks in inventory screens. content() reads the stored stack and
 * setContent() replaces it; the click overrides, glint and tooltip all go through these two.
 * overrideStackedOnOther handles the container held on the cursor being clicked onto a slot.
 * overrideOtherStackedOnMe handles a cursor stack being clicked onto the container sitting in a
 * slot.
 */
package ru.elvivel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;

/** Контейнер на один артефакт. ПКМ артефактом по контейнеру — положить,
 *  ПКМ пустой рукой — достать. */
public class ArtifactContainerItem extends Item {
    public ArtifactContainerItem(Properties props) {
        super(props);
    }

    public static ItemStack content(ItemStack container) {
        // Returns the first stored stack, or an empty stack when the component is absent.
        return container.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyOne();
    }

    private static void setContent(ItemStack container, ItemStack art) {
        container.set(DataComponents.CONTAINER,
                art.isEmpty() ? ItemContainerContents.EMPTY : ItemContainerContents.fromItems(List.of(art)));
    }

    private static void sound(Player player, boolean in) {
        player.playSound(in ? SoundEvents.IRON_TRAPDOOR_CLOSE : SoundEvents.IRON_TRAPDOOR_OPEN, 0.6F, 1.4F);
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack container, Slot slot, ClickAction action, Player player) {
        // Only right-clicks are handled; returning false leaves every other click to the default
        // inventory behaviour.
        if (action != ClickAction.SECONDARY) return false;
        ItemStack inside = content(container);
        ItemStack inSlot = slot.getItem();
        if (inside.isEmpty()) {
            if (inSlot.getItem() instanceof ArtifactItem && slot.mayPickup(player)) {
                // Takes exactly one item, so a stack of artifacts keeps the rest in the slot.
                setContent(container, slot.safeTake(1, 1, player));
                sound(player, true);
                return true;
            }
        } else if (inSlot.isEmpty() && slot.mayPlace(inside)) {
            // Whatever the slot does not accept goes back into the container.
            ItemStack rest = slot.safeInsert(inside); // на случай ограничений слота
            setContent(container, rest);
            sound(player, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack container, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess access) {
        if (action != ClickAction.SECONDARY || !slot.allowModification(player)) return false;
        ItemStack inside = content(container);
        if (other.isEmpty()) {
            if (inside.isEmpty()) return false;
            // An empty cursor receives the stored artifact, and the container is emptied.
            access.set(inside);
            setContent(container, ItemStack.EMPTY);
            sound(player, false);
            return true;
        }
        if (inside.isEmpty() && other.getItem() instanceof ArtifactItem) {
            // split(1) removes one item from the cursor stack and leaves the rest held.
            setContent(container, other.split(1));
            sound(player, true);
            return true;
        }
        // A full container clicked with any stack, or an empty one clicked with a non-artifact,
        // falls to default handling.
        return false;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint marks a filled container.
        return !content(stack).isEmpty();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        ItemStack in = content(stack);
        if (in.isEmpty()) {
            lines.add(Component.literal("Пусто").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            lines.add(Component.literal("Внутри: ").withStyle(ChatFormatting.GRAY).append(in.getHoverName()));
        }
        lines.add(Component.literal("Экранирует излучение артефакта").withStyle(ChatFormatting.GREEN));
        lines.add(Component.literal("ПКМ артефактом по контейнеру — положить, ПКМ пустой рукой — достать")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
