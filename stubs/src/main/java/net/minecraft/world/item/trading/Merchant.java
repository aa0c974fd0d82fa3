// Stand-in for the game's class net.minecraft.world.item.trading.Merchant: only what the mod calls.
package net.minecraft.world.item.trading;

public interface Merchant {
}
