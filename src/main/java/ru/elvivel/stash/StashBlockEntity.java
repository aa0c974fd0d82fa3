/*
 * Holds a stash's 27 item slots and any pending loot table. RandomizableContainerBlockEntity runs
 * the container through getItems and setItems, createMenu shows the slots as a three-row chest,
 * and saving or loading writes either the loot table or the items, never both.
 */
package ru.elvivel.stash;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.elvivel.ElviVel;

/** Содержимое тайника: 27 ячеек, заполняются из таблицы добычи при первом открытии. */
public class StashBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * Must stay 27, because createMenu hands this container to a three-row chest menu of nine
     * slots per row.
     */
    private static final int SIZE = 27;

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public StashBlockEntity(BlockPos pos, BlockState state) {
        super(ElviVel.STASH_BE.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        // A literal name, so it reads the same in every language.
        return Component.literal("Тайник");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        return ChestMenu.threeRows(id, inv, this);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list is built so that slots absent from the tag load as empty rather than
        // keeping stacks from before.
        items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        // An unopened stash keeps only its loot table; its items are rolled when it is opened.
        if (!tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // While a loot table is still pending, only the table is written and the item list is
        // skipped.
        if (!trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, items, registries);
    }
}
