// Stand-in for NeoForge's class net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: keeps registrations.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;

public class RegisterClientExtensionsEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: item -> its client extensions. */
    public final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) this.items.put(item, extensions);
    }

    /** Host: kept in Minecraft.itemExtensions. */
    public void apply(Minecraft mc) {
        mc.itemExtensions.putAll(items);
    }
}
