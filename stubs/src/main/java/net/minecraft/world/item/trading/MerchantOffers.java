// Stand-in for the game's class net.minecraft.world.item.trading.MerchantOffers: only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public class MerchantOffers extends java.util.ArrayList<MerchantOffer> {
    /** Per offer: cost item + count, result, uses, max uses, xp, price multiplier. */
    public static final StreamCodec<RegistryFriendlyByteBuf, MerchantOffers> STREAM_CODEC = StreamCodec.of(
            (buf, offers) -> {
                buf.writeVarInt(offers.size());
                for (MerchantOffer o : offers) {
                    // The cost goes as a plain stack, which drops any component conditions; the
                    // game's format also carries a second cost, an out-of-stock flag, a special
                    // price and demand, so these bytes differ.
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, o.getItemCostA().itemStack());
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, o.getResult());
                    buf.writeInt(o.getUses());
                    buf.writeInt(o.getMaxUses());
                    buf.writeInt(o.getXp());
                    buf.writeFloat(o.getPriceMultiplier());
                }
            },
            buf -> {
                MerchantOffers offers = new MerchantOffers();
                int n = buf.readVarInt();
                for (int i = 0; i < n; i++) {
                    ItemStack cost = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    ItemStack result = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    offers.add(new MerchantOffer(new ItemCost(Holder.direct(cost.getItem()), cost.getCount()), result,
                            buf.readInt(), buf.readInt(), buf.readInt(), buf.readFloat()));
                }
                return offers;
            });
}
