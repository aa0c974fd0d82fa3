// Stand-in for the game's class net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context ctx);

    public static class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
        }

        /** Host: a context with its own dispatcher and item renderer. */
        public Context() {
            this(new EntityRenderDispatcher(), new ItemRenderer());
        }

        /** Bakes the layer definition registered in {@link ModelLayers#LAYERS}. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            Supplier<LayerDefinition> def = ModelLayers.LAYERS.get(layer);
            if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
            // Each call runs the supplier and bakes a fresh part; the game bakes from the model
            // set loaded with resources.
            return def.get().bakeRoot();
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }
    }
}
