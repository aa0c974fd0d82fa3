/*
 * Menu slot over a new BeltContainer for the given player. It accepts only ArtifactItem, holds one
 * per slot, and is hidden while that player is in Creative.
 */
package ru.elvivel.belt;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.item.ArtifactItem;

/**
 * A belt slot that holds a single artifact.
 */
public class BeltSlot extends Slot {
    private final Player owner;

    public BeltSlot(Player owner, int index, int x, int y) {
        // Each slot gets its own container, but all of them reach the same per-player handler
        // through getData.
        super(new BeltContainer(owner), index, x, y);
        this.owner = owner;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return stack.getItem() instanceof ArtifactItem;
    }

    @Override
    public int getMaxStackSize() { return 1; }

    /**
     * A null owner leaves the slot active.
     */
    @Override
    public boolean isActive() {
        // Belt slots are inactive in Creative.
        return owner == null || !owner.isCreative();
    }
}
