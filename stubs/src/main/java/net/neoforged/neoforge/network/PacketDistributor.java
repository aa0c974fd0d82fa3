// Stand-in for NeoForge's class net.neoforged.neoforge.network.PacketDistributor: sends payloads; here
// each payload is encoded, decoded and handed to the other side's registered handler at once.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    // host: the client's own player (null = no client attached: payloads to clients are only logged)
    public static Supplier<Player> clientPlayer = () -> null;
    // host: the server-side player of the client (null = every ServerPlayer counts as the client's)
    public static Supplier<ServerPlayer> clientServerPlayer = () -> null;

    // host: log of payloads sent (toClient, the server-side player it concerns, the payload as sent)
    public record Sent(boolean toClient, ServerPlayer player, CustomPacketPayload payload) {
    }

    public static final List<Sent> LOG = new ArrayList<>();
    public static int logLimit = 10000;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sp = clientServerPlayer.get();
        log(new Sent(false, sp, payload));
        if (sp == null) return; // no server player to act for
        deliver(false, payload, sp);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        log(new Sent(true, player, payload));
        Player client = clientPlayer.get();
        ServerPlayer own = clientServerPlayer.get();
        if (client == null || (own != null && own != player)) return;
        deliver(true, payload, client);
    }

    // every player in the entity's level (plain: tracking range is not modelled), plus the entity itself if a player
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        Set<ServerPlayer> targets = new LinkedHashSet<>();
        if (entity.level() instanceof ServerLevel level) targets.addAll(level.players());
        if (entity instanceof ServerPlayer sp) targets.add(sp);
        for (ServerPlayer sp : targets) sendToPlayer(sp, payload);
    }

    private static void log(Sent s) {
        if (LOG.size() >= logLimit) LOG.remove(0);
        LOG.add(s);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(boolean toClient, CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Entry<CustomPacketPayload> e =
                (PayloadRegistrar.Entry<CustomPacketPayload>) PayloadRegistrar.registered(toClient).get(payload.type().id());
        if (e == null)
            throw new IllegalStateException("Payload not registered for " + (toClient ? "client" : "server") + ": " + payload.type().id());
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = e.codec();
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = newBuf(raw);
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (raw.readableBytes() > 0)
            throw new IllegalStateException(raw.readableBytes() + " bytes left after decoding " + payload.type().id());
        e.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    private static RegistryFriendlyByteBuf newBuf(ByteBuf raw) {
        return new RegistryFriendlyByteBuf(raw);
    }
}
