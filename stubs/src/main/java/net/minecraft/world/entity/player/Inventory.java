// Stand-in for the game's class net.minecraft.world.entity.player.Inventory: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0..35 main (0..8 hotbar), 36..39 armour (feet..head), 40 offhand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /**
     * Puts the stack in: first onto stacks of the same item with room, then into empty main
     * slots. The given stack shrinks by what went in; true when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int limit = stack.getMaxStackSize();
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            // Matches on the item alone; the game also requires equal components before merging,
            // and it tries the selected hotbar slot and the offhand before the main slots.
            if (!s.isEmpty() && s.getItem() == stack.getItem() && s.getCount() < limit) {
                int n = Math.min(limit - s.getCount(), stack.getCount());
                s.setCount(s.getCount() + n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(limit, stack.getCount());
                items.set(i, stack.split(n));
            }
        }
        return stack.isEmpty();
    }

    /** Each tick (Player.aiStep): every stack's item gets inventoryTick (slot index within its list; selected = that index is the hotbar selection). */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) s.getItem().inventoryTick(s, player.level(), player, i, selected == i);
            }
        }
    }

    /** Any stack of the same item anywhere in the inventory. */
    public boolean contains(ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                // Compares only the item; the game's check also requires equal components.
                if (!s.isEmpty() && s.getItem() == stack.getItem()) return true;
            }
        }
        return false;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < 36) return items;
        return slot < 40 ? armor : offhand;
    }

    private int indexFor(int slot) {
        if (slot < 36) return slot;
        return slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> list : compartments) {
            for (ItemStack s : list) {
                if (!s.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.EMPTY;
        return listFor(slot).get(indexFor(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        return s.isEmpty() || amount <= 0 ? ItemStack.EMPTY : s.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        if (!s.isEmpty()) listFor(slot).set(indexFor(slot), ItemStack.EMPTY);
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < getContainerSize()) listFor(slot).set(indexFor(slot), stack);
    }

    /**
     * Empty in this stub; the game counts each change here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // The game instead checks that the owner is not removed and that the player is within
        // reach of it.
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
        }
    }
}
