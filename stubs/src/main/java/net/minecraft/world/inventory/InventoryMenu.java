// Stand-in for the game's class net.minecraft.world.inventory.InventoryMenu: only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// The player's own menu: 0 craft result, 1-4 craft grid, 5-8 armor, 9-35 main, 36-44 hotbar, 45 offhand.
public class InventoryMenu extends AbstractContainerMenu {
    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active;
        this.owner = owner;
        // Unlike the game, the grid never crafts a result, and the armor slots (5-8) accept any
        // item in any count.
        SimpleContainer craft = new SimpleContainer(5); // 0 = result, 1-4 = grid
        addSlot(new Slot(craft, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++) addSlot(new Slot(craft, 1 + j + i * 2, 98 + j * 18, 18 + i * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 9; j++) addSlot(new Slot(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack in = slot.getItem();
        ItemStack out = in.copy();
        boolean moved;
        // Unlike the game, shift-clicks never send armor or offhand items to their empty equipment
        // slot first.
        if (index == 0) moved = moveItemStackTo(in, 9, 45, true);
        else if (index < 9) moved = moveItemStackTo(in, 9, 45, false);
        else if (index < 36) moved = moveItemStackTo(in, 36, 45, false);
        else if (index < 45) moved = moveItemStackTo(in, 9, 36, false);
        else moved = moveItemStackTo(in, 9, 45, false);
        if (!moved) return ItemStack.EMPTY;
        if (in.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return out;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
