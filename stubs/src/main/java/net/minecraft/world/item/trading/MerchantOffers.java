// Stand-in for the game's class net.minecraft.world.item.trading.MerchantOffers: only what the mod calls.
package net.minecraft.world.item.trading;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
}
