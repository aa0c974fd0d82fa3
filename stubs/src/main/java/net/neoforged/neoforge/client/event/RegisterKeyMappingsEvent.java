// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public class RegisterKeyMappingsEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: registered keys in order. */
    public final List<KeyMapping> keys = new ArrayList<>();

    public void register(KeyMapping key) {
        keys.add(key);
    }
}
