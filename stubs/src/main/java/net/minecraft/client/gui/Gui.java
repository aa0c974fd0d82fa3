// Stand-in for the game's class net.minecraft.client.gui.Gui: the HUD, drawn as named layers in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final LayeredDraw.Layer NOTHING = (g, d) -> {
    };

    /** Host: the layers in drawing order: the vanilla ones (which draw nothing here), then the mod's. */
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    /** Host-readable: the layers drawn by the last render (not cancelled), in order. */
    public final List<ResourceLocation> drawnLayers = new ArrayList<>();

    public Gui() {
        for (ResourceLocation id : List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.HOTBAR,
                VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.ARMOR_LEVEL,
                VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.AIR_LEVEL, VanillaGuiLayers.SELECTED_ITEM_NAME,
                VanillaGuiLayers.EXPERIENCE_LEVEL))
            layers.put(id, NOTHING);
    }

    /** Host: RenderGuiEvent.Pre, then each layer after its RenderGuiLayerEvent.Pre (skipped when cancelled). */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        drawnLayers.clear();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, deltaTracker));
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> e : List.copyOf(layers.entrySet())) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(guiGraphics, deltaTracker, e.getKey())).isCanceled())
                continue;
            e.getValue().render(guiGraphics, deltaTracker);
            drawnLayers.add(e.getKey());
        }
    }
}
