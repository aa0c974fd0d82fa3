/*
 * Puts the offers from a trade sync packet into the open trade menu, but only when that menu
 * belongs to the same npcId. Otherwise the packet is ignored.
 */
package ru.elvivel.client.trade;

import net.minecraft.client.Minecraft;

import ru.elvivel.network.TradeSyncS2C;
import ru.elvivel.trade.ZoneTradeMenu;

/** Клиентский приёмник синка обмена: складывает свежие офферы в открытое меню. */
public final class ClientTrade {
    private ClientTrade() {}

    public static void onTradeSync(TradeSyncS2C p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu instanceof ZoneTradeMenu menu && menu.npcId == p.npcId()) {
            menu.setOffers(p.offers());
        }
    }
}
