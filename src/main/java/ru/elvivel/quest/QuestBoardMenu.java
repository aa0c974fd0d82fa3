/*
 * A menu with no slots for a faction's quest board; it holds only the faction picked from an
 * ordinal.
 */
package ru.elvivel.quest;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Faction;

/**
 * Меню доски заданий фракции. Слотов нет, хранит только фракцию.
 */
public class QuestBoardMenu extends AbstractContainerMenu {
    public final Faction faction;

    public QuestBoardMenu(int id, Inventory inv, int factionOrdinal) {
        super(ElviVel.QUEST_BOARD_MENU.get(), id);
        // floorMod wraps any int into range, so -1 picks the last faction and an ordinal equal to
        // the count picks the first.
        this.faction = Faction.values()[Math.floorMod(factionOrdinal, Faction.values().length)];
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
