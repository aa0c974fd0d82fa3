/*
 * Adapts the player's belt ItemStackHandler to a vanilla Container so menu slots can read and
 * write it. The only field is the owner, so each method acts directly on the handler that getData
 * returns at that moment. The size is fixed at five. Removals split the stored stack and write the
 * remainder back through setStackInSlot.
 */
package ru.elvivel.belt;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.elvivel.ElviVel;

/** A 1×5 {@link Container} backed by the player's {@link ElviVel#BELT} handler. */
public class BeltContainer implements Container {
    private final Player owner;

    public BeltContainer(Player owner) {
        this.owner = owner;
    }

    /**
     * The handler is looked up on every call rather than stored, so each method sees whatever the
     * attachment currently holds.
     */
    private ItemStackHandler handler() {
        return owner.getData(ElviVel.BELT);
    }

    @Override public int getContainerSize() { return 5; }
    @Override public boolean isEmpty() { for (int i = 0; i < 5; i++) if (!handler().getStackInSlot(i).isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { return handler().getStackInSlot(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = handler().getStackInSlot(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        // split shrinks stack in place and returns what it took; a 1-item stack split by 3 gives a
        // 1-item result and leaves stack empty.
        ItemStack taken = stack.split(amount);
        // Writing the shrunk stack back lets the handler register the change.
        handler().setStackInSlot(slot, stack);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = handler().getStackInSlot(slot);
        handler().setStackInSlot(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override public void setItem(int slot, ItemStack stack) { handler().setStackInSlot(slot, stack); }
    /**
     * Nothing to do here, since every write already goes through setStackInSlot.
     */
    @Override public void setChanged() { }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { for (int i = 0; i < 5; i++) handler().setStackInSlot(i, ItemStack.EMPTY); }
}
