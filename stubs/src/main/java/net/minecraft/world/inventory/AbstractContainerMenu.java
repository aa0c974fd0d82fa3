// Stand-in for the game's class net.minecraft.world.inventory.AbstractContainerMenu: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /**
     * A click on a slot (slotId -999: outside the panel). PICKUP: button 0 takes/places/swaps the whole stack, 1 takes half
     * or places one (items may take the click first through overrideStackedOnOther/overrideOtherStackedOnMe); QUICK_MOVE:
     * shift-click through quickMoveStack; SWAP: exchange with hotbar slot `button` (0-8, 40 = offhand).
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Every button but 0 acts as the secondary button in both PICKUP paths here; the game
        // ignores PICKUP clicks whose button is neither 0 nor 1.
        if (type == ClickType.PICKUP && slotId == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            // The stub stops after 64 repeats; the game keeps repeating until the move gives
            // nothing or a different item.
            for (int n = 0; n < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); n++)
                moved = quickMoveStack(player, slotId);
        } else if (type == ClickType.SWAP) {
            swap(slot, button, player);
        } else if (type == ClickType.PICKUP) {
            pickup(slot, button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY, player);
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        boolean primary = action == ClickAction.PRIMARY;
        ItemStack inSlot = slot.getItem();
        SlotAccess carriedAccess = new SlotAccess() {
            @Override public ItemStack get() { return carried; }
            @Override public boolean set(ItemStack stack) { carried = stack; return true; }
        };
        if (carried.getItem().overrideStackedOnOther(carried, slot, action, player)
                || inSlot.getItem().overrideOtherStackedOnMe(inSlot, carried, slot, action, player, carriedAccess)) {
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
            return;
        }
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) carried = emptyIfGone(slot.safeInsert(carried, primary ? carried.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int n = primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(s -> {
                    carried = s;
                    slot.onTake(player, s);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = emptyIfGone(slot.safeInsert(carried, primary ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = inSlot;
                    slot.set(carried);
                    carried = old;
                    // The stub calls onTake when it exchanges two different stacks; the game does
                    // not call it there.
                    slot.onTake(player, old);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(s -> {
                    carried.grow(s.getCount());
                    slot.onTake(player, s);
                });
            }
        }
        slot.setChanged();
    }

    /**
     * When both slots hold items and the held stack is larger than the slot allows, the stub
     * leaves both unchanged; the game puts the allowed amount into the slot and sends the slot's
     * old stack to the inventory, dropping it if it does not fit.
     */
    private void swap(Slot slot, int hotbar, Player player) {
        Inventory inv = player.getInventory();
        if (!(hotbar >= 0 && hotbar < 9) && hotbar != 40) return;
        ItemStack held = inv.getItem(hotbar);
        ItemStack inSlot = slot.getItem();
        if (held.isEmpty() && inSlot.isEmpty()) return;
        if (held.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            inv.setItem(hotbar, inSlot);
            slot.set(ItemStack.EMPTY);
            slot.onTake(player, inSlot);
        } else if (inSlot.isEmpty()) {
            if (!slot.mayPlace(held)) return;
            int max = slot.getMaxStackSize(held);
            if (held.getCount() > max) slot.set(held.split(max));
            else {
                inv.setItem(hotbar, ItemStack.EMPTY);
                slot.set(held);
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(held) && held.getCount() <= slot.getMaxStackSize(held)) {
            slot.set(held);
            inv.setItem(hotbar, inSlot);
            slot.onTake(player, inSlot);
        }
    }

    private static ItemStack emptyIfGone(ItemStack stack) {
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    /** The menu closes: on the server the carried stack goes back into the inventory (or is dropped when it does not fit). */
    public void removed(Player player) {
        if (!(player instanceof ServerPlayer) || carried.isEmpty()) return;
        ItemStack stack = carried;
        carried = ItemStack.EMPTY;
        if (player.isAlive()) player.getInventory().add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    /** No network here: the client shares these objects. */
    public void broadcastChanges() {
    }

    /**
     * Empty in the stub; the game sends every slot and the carried stack to the client.
     */
    public void sendAllDataToRemote() {
    }

    /** Merges the stack into slots [start, end) (first onto equal stacks, then into empty slots); true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack cur = slot.getItem();
                if (cur.isEmpty() || !ItemStack.isSameItemSameComponents(stack, cur)) continue;
                int total = cur.getCount() + stack.getCount();
                int max = slot.getMaxStackSize(cur);
                if (total <= max) {
                    stack.setCount(0);
                    cur.setCount(total);
                    slot.setChanged();
                    moved = true;
                } else if (cur.getCount() < max) {
                    stack.shrink(max - cur.getCount());
                    cur.setCount(max);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
