/*
 * Sends one ReloadC2S packet to the server for each press of the reload key, R by default. The
 * check runs after every client tick and is skipped while no player exists or any screen is open.
 */
package ru.elvivel.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.network.ReloadC2S;

@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ReloadClient {
    public static final KeyMapping KEY = new KeyMapping("key.elvivel.reload",
            GLFW.GLFW_KEY_R, "key.categories.elvivel");

    private ReloadClient() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) {
            return;
        }
        // Draining the queue in a loop turns each press counted since the last tick into its own
        // packet.
        while (KEY.consumeClick()) {
            PacketDistributor.sendToServer(new ReloadC2S());
        }
    }
}
