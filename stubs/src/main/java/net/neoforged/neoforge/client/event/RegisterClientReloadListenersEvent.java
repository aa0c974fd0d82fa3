// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class RegisterClientReloadListenersEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: listeners to run on a resource reload. */
    public final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** Host: the listeners run on Minecraft.reloadResources(). */
    public void apply(Minecraft mc) {
        mc.reloadListeners.addAll(listeners);
    }
}
