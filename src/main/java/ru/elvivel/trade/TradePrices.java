package ru.elvivel.trade;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.elvivel.ElviVel;
import ru.elvivel.item.ArtifactItem;

/** Constant sell prices: what the trader pays you for an artifact or a creature part. */
public final class TradePrices {
    private TradePrices() {}

    /** The money value of {@code stack}, or 0 if the trader doesn't buy it. */
    public static int priceOf(ItemStack stack) {
        // Empty stacks are worth 0, and sell refuses any stack priced 0.
        if (stack.isEmpty()) return 0;
        Item item = stack.getItem();
        if (item instanceof ArtifactItem ai) return ai.artifact.price(); // artifacts: their own price
        // creature parts: fixed prices
        if (item == ElviVel.PART_DOG_TAIL.get()) return 2;
        if (item == ElviVel.PART_FLESH.get()) return 2;
        if (item == ElviVel.PART_BOAR.get()) return 3;
        if (item == ElviVel.PART_PSEUDODOG_TAIL.get()) return 3;
        if (item == ElviVel.PART_BS_TISSUE.get()) return 5;
        if (item == ElviVel.PART_SNORK_LEG.get()) return 5;
        if (item == ElviVel.PART_CONTROLLER_BRAIN.get()) return 9;
        return 0;
    }
}
