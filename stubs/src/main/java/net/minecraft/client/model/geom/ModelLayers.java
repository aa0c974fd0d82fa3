// Stand-in for the game's class net.minecraft.client.model.geom.ModelLayers: the game's layer ids, plus the host's layer registry.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation ZOMBIE =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("zombie"), "main");

    /**
     * Host: layer definitions by location, read by EntityRendererProvider.Context.bakeLayer. The game's own
     * layers the mod bakes are here from the start; RegisterLayerDefinitions adds the mod's.
     */
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new ConcurrentHashMap<>();

    static {
        LAYERS.put(ZOMBIE, () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64));
    }
}
