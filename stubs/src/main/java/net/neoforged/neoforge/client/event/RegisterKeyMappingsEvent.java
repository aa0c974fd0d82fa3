// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class RegisterKeyMappingsEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: registered keys in order. */
    public final List<KeyMapping> keys = new ArrayList<>();

    public void register(KeyMapping key) {
        keys.add(key);
    }

    /** Host: the keys join Options.keyMappings (Minecraft.keyPress presses them). */
    public void apply(Minecraft mc) {
        for (KeyMapping k : keys) if (!mc.options.keyMappings.contains(k)) mc.options.keyMappings.add(k);
    }
}
