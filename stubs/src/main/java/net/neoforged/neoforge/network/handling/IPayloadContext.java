// Stand-in for NeoForge's interface net.neoforged.neoforge.network.handling.IPayloadContext: where a payload came in.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // server side: the sending ServerPlayer; client side: the client's own player
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
