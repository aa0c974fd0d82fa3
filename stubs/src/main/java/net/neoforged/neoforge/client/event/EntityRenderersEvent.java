// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.EntityRenderersEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** Host-readable registrations. */
        public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        /**
         * Stored in this map until the host calls apply; NeoForge instead hands the provider
         * straight to vanilla EntityRenderers.register, and block-entity providers to
         * BlockEntityRenderers.register.
         */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                EntityRendererProvider<T> provider) {
            entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
        }

        /** Host: creates the renderers: entity ones into Minecraft's dispatcher, block-entity ones into Minecraft.blockEntityRenderers. */
        public void apply(Minecraft mc) {
            EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(mc.getEntityRenderDispatcher(), mc.getItemRenderer());
            entityRenderers.forEach((type, provider) -> mc.getEntityRenderDispatcher().renderers.put(type, provider.create(ctx)));
            BlockEntityRendererProvider.Context bctx = new BlockEntityRendererProvider.Context();
            blockEntityRenderers.forEach((type, provider) -> mc.blockEntityRenderers.put(type, provider.create(bctx)));
        }
    }

    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        /** Registers into the host's layer registry, ModelLayers.LAYERS. */
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            ModelLayers.LAYERS.put(layer, supplier);
        }
    }
}
