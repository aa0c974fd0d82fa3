/*
 * Registers the mod's custom payloads on the mod event bus, pairing each type with its codec and a
 * handler. Server-to-client payloads forward to client-side classes for trade, quests, gun
 * effects, map bases and the PDA. Client-to-server payloads call server logic for trading, firing,
 * reloading and quests. Each handler defers its work with enqueueWork, so it runs on the main game
 * thread instead of the network thread.
 */
package ru.elvivel.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import ru.elvivel.client.GunFx;
import ru.elvivel.client.pda.MapMemory;
import ru.elvivel.client.pda.PdaClient;
import ru.elvivel.client.quest.ClientQuests;
import ru.elvivel.client.trade.ClientTrade;
import ru.elvivel.entity.GunItem;
import ru.elvivel.quest.QuestLog;
import ru.elvivel.quest.Quests;
import ru.elvivel.trade.ZoneTradeMenu;

@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.MOD)
public final class NetworkSetup {

    private NetworkSetup() {}

    /**
     * Called by NeoForge while payload handlers are being registered; payload types must be
     * registered here before they can be sent.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload registered through r shares the version string "1".
        PayloadRegistrar r = event.registrar("1");

        // сервер → клиент: предложения торговца
        r.playToClient(TradeSyncS2C.TYPE, TradeSyncS2C.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientTrade.onTradeSync(p)));

        // клиент → сервер: купить/продать
        r.playToServer(TradeBuyC2S.TYPE, TradeBuyC2S.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The instanceof pattern both casts the player and drops the request when the
                    // context holds no server player.
                    if (ctx.player() instanceof ServerPlayer sp) ZoneTradeMenu.buy(sp, p.offerIndex());
                }));
        r.playToServer(TradeSellC2S.TYPE, TradeSellC2S.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The slot index from the packet goes straight to ZoneTradeMenu.sell.
                    if (ctx.player() instanceof ServerPlayer sp) ZoneTradeMenu.sell(sp, p.slot());
                }));

        // сервер → клиент: снимок задач
        r.playToClient(QuestStateS2C.TYPE, QuestStateS2C.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientQuests.onData(p.data())));

        // сервер → клиент: эффекты выстрела
        r.playToClient(ShotFxS2C.TYPE, ShotFxS2C.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> GunFx.onShot(p.entityId(), p.velocities())));

        // сервер → клиент: базы на карте
        r.playToClient(BasesS2C.TYPE, BasesS2C.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> MapMemory.setBases(p.data())));

        // сервер → клиент: КПК (сообщение + метка)
        r.playToClient(PdaS2C.TYPE, PdaS2C.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> PdaClient.onServer(p)));

        // клиент → сервер: выстрел
        r.playToServer(FireC2S.TYPE, FireC2S.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // Yaw and pitch are taken from the packet, not from the server's own
                        // record of the player's rotation.
                        GunItem.serverFire(sp, p.yaw(), p.pitch(), p.aiming());
                    }
                }));

        // клиент → сервер: перезарядка
        r.playToServer(ReloadC2S.TYPE, ReloadC2S.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The packet carries no data, so GunItem.reloadHeld works out what to reload
                    // from the sender alone.
                    if (ctx.player() instanceof ServerPlayer sp) GunItem.reloadHeld(sp);
                }));

        // клиент → сервер: взять/сдать квест
        r.playToServer(QuestActionC2S.TYPE, QuestActionC2S.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The result of Quests.byId is passed on here without any check.
                        var q = Quests.byId(p.questId());
                        // Only ACCEPT (0) accepts a quest; every other action value, whether
                        // HAND_IN or not, is treated as a hand-in.
                        if (p.action() == QuestActionC2S.ACCEPT) QuestLog.accept(sp, q);
                        else QuestLog.handIn(sp, q);
                    }
                }));
    }
}
