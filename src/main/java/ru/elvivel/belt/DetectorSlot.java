package ru.elvivel.belt;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.item.DetectorItem;
import ru.elvivel.item.VelesItem;

/** Off-hand detector slot — accepts only {@link VelesItem} (or the plain {@link ru.elvivel.item.DetectorItem}). */
public class DetectorSlot extends Slot {
    /**
     * The inventory must be the player's inventory, where index 40 is the off-hand; the slot reads
     * and writes that stack directly.
     */
    public DetectorSlot(Container inventory, int x, int y) {
        super(inventory, 40 /* off-hand slot index */, x, y);
    }

    /**
     * Also used to hide the detector in the off-hand render, so both checks accept the same items.
     */
    public static boolean isDetector(ItemStack stack) {
        return stack.getItem() instanceof VelesItem || stack.getItem() instanceof DetectorItem;
    }

    @Override
    public boolean mayPlace(ItemStack stack) { return isDetector(stack); }

    @Override
    public int getMaxStackSize() { return 1; }
}
