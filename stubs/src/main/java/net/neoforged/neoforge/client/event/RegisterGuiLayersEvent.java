// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: layers registered above all vanilla ones, drawn in insertion order. */
    public final Map<ResourceLocation, LayeredDraw.Layer> aboveAll = new LinkedHashMap<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        aboveAll.put(id, layer);
    }

    /** Host: the layers are drawn after the vanilla ones by Minecraft.gui. */
    public void apply(Minecraft mc) {
        mc.gui.layers.putAll(aboveAll);
    }
}
