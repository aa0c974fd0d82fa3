/*
 * Hooks the mod's client-only visuals and input into NeoForge's mod-bus registration events, one
 * static handler per event. Every handler resolves its registry holders with get() while the event
 * fires, so the matching deferred registrations must already be complete by then. The renderer
 * handler binds each mob and each NPC faction to its own renderer factory, and the particle
 * handler pairs each particle type with one ZoneParticle kind. No handler keeps state between
 * calls.
 */
package ru.elvivel.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

import ru.elvivel.ElviVel;
import ru.elvivel.client.entity.BoarModel;
import ru.elvivel.client.entity.DogModel;
import ru.elvivel.client.entity.FleshModel;
import ru.elvivel.client.entity.ZoneHumanoidModel;
import ru.elvivel.client.entity.ZoneHumanoidRenderer;
import ru.elvivel.client.entity.ZoneLayers;
import ru.elvivel.client.entity.mesh.MeshData;
import ru.elvivel.client.entity.mesh.SkinnedMesh;
import ru.elvivel.client.entity.mesh.SkinnedRenderer;
import ru.elvivel.client.particle.ZoneParticle;
import ru.elvivel.client.pda.PdaClient;
import ru.elvivel.client.quest.QuestBoardScreen;
import ru.elvivel.client.trade.ZoneTradeScreen;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.GunItem;
import ru.elvivel.entity.ModEntities;

/** Mod-bus client events: GUI layers, screens, gun arm pose, reload listeners, keys, renderers, model layers and particles. */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModBusEvents {
    /**
     * Never instantiated; the event bus calls only the static handlers.
     */
    private ModBusEvents() {
    }

    @SubscribeEvent
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        // Registered above all other layers, so StalkerHud.render draws over every vanilla HUD
        // element.
        event.registerAboveAll(StalkerHud.LAYER_ID, StalkerHud::render);
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // When the server opens a menu of this type, the factory builds the screen from the menu,
        // the player's inventory and the title.
        event.register(ElviVel.TRADE_MENU.get(),
                (menu, inventory, title) -> new ZoneTradeScreen(menu, inventory, title));
        event.register(ElviVel.QUEST_BOARD_MENU.get(),
                (menu, inventory, title) -> new QuestBoardScreen(menu, inventory, title));
    }

    /** Guns are held in the crossbow pose. */
    @SubscribeEvent
    public static void onClientExtensions(RegisterClientExtensionsEvent event) {
        // One extension instance is shared by every gun. getArmPose ignores the entity, hand and
        // stack, so any holder gets the same pose in either hand.
        IClientItemExtensions gun = new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                return HumanoidModel.ArmPose.CROSSBOW_HOLD;
            }
        };
        // Only items held in ElviVel.GUNS get the crossbow pose; a gun item registered
        // anywhere else is held in the default pose.
        for (DeferredHolder<Item, GunItem> g : ElviVel.GUNS.values()) {
            event.registerItem(gun, g.get());
        }
    }

    /** Mesh caches are cleared when resources reload. */
    @SubscribeEvent
    public static void onReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast picks ResourceManagerReloadListener as the lambda's type, so this runs on every
        // client resource reload. It drops both mesh caches so entries built from the previous
        // resources are not kept.
        event.registerReloadListener((ResourceManagerReloadListener) resources -> {
            MeshData.clearCache();
            SkinnedMesh.clearCache();
        });
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Key mappings must be registered here to be listed in the controls screen and to have
        // their presses tracked.
        event.register(PdaClient.KEY);
        event.register(ReloadClient.KEY);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Anomaly block entities are drawn by BurnerRenderer.
        event.registerBlockEntityRenderer(ElviVel.ANOMALY_BE.get(), BurnerRenderer::new);
        // Each mob type gets its own SkinnedRenderer, built by the factory when the context is
        // ready. Its numbers go straight into the constructor, so tuning one mob means editing
        // only its row.
        event.registerEntityRenderer(ModEntities.BLIND_DOG.get(),
                ctx -> new SkinnedRenderer<>(ctx, "blind_dog", "blind_dog", 1.0f, 0.09f, 0.30f));
        event.registerEntityRenderer(ModEntities.PSEUDODOG.get(),
                ctx -> new SkinnedRenderer<>(ctx, "pseudodog", "pseudodog", 1.0f, 0.09f, 0.32f));
        event.registerEntityRenderer(ModEntities.FLESH.get(),
                ctx -> new SkinnedRenderer<>(ctx, "flesh", "flesh", 1.0f, 0.06f, 0.20f));
        event.registerEntityRenderer(ModEntities.BOAR.get(),
                ctx -> new SkinnedRenderer<>(ctx, "boar", "boar", 1.0f, 0.07f, 0.30f));
        event.registerEntityRenderer(ModEntities.SNORK.get(),
                ctx -> new SkinnedRenderer<>(ctx, "snork", "snork", 0.6f, 0.07f, 0.28f));
        event.registerEntityRenderer(ModEntities.BLOODSUCKER.get(),
                ctx -> new SkinnedRenderer<>(ctx, "bloodsucker", "bloodsucker", 1.0f, 0.07f, 0.30f));
        event.registerEntityRenderer(ModEntities.CONTROLLER.get(),
                ctx -> new SkinnedRenderer<>(ctx, "controller", "controller", 1.0f, 0.05f, 0.15f));
        // Builds one skin texture array per faction. For example, a faction whose id is f and
        // whose skins count is 2 gives textures/entity/npc/f_0.png and f_1.png.
        for (Faction f : Faction.values()) {
            ResourceLocation[] skins = new ResourceLocation[f.skins];
            for (int i = 0; i < f.skins; i++) {
                skins[i] = ResourceLocation.fromNamespaceAndPath("elvivel",
                        "textures/entity/npc/" + f.id + "_" + i + ".png");
            }
            // Only the ZOMBIED faction uses the ZOMBIED model kind; every other faction uses NPC.
            ZoneHumanoidModel.Kind kind =
                    f == Faction.ZOMBIED ? ZoneHumanoidModel.Kind.ZOMBIED : ZoneHumanoidModel.Kind.NPC;
            // ModEntities.NPC holds one entity type per faction. Each lambda captures that
            // iteration's own skins array and kind. The renderer builds on the vanilla zombie
            // layer and picks the texture by indexing with the state's skin(), which must be in
            // [0, f.skins).
            event.registerEntityRenderer(ModEntities.NPC.get(f).get(),
                    ctx -> new ZoneHumanoidRenderer<>(ctx, ModelLayers.ZOMBIE, kind, 0.9375f,
                            s -> skins[s.skin()]));
        }
        // Grenades are drawn as their item sprite by the vanilla thrown-item renderer.
        event.registerEntityRenderer(ModEntities.GRENADE.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayerDefs(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Binds each ZoneLayers location to the factory that builds its geometry; the bloodsucker
        // layer is built by ZoneLayers itself.
        event.registerLayerDefinition(ZoneLayers.DOG, DogModel::createBodyLayer);
        event.registerLayerDefinition(ZoneLayers.FLESH, FleshModel::createBodyLayer);
        event.registerLayerDefinition(ZoneLayers.BOAR, BoarModel::createBodyLayer);
        event.registerLayerDefinition(ZoneLayers.BLOODSUCKER, ZoneLayers::bloodsucker);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each of the sixteen particle types gets a provider from its sprite set plus the
        // ZoneParticle kind of the same name.
        event.registerSpriteSet(ElviVel.P_SPARK.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.SPARK));
        event.registerSpriteSet(ElviVel.P_GLOW.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.GLOW));
        event.registerSpriteSet(ElviVel.P_FLAME.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.FLAME));
        event.registerSpriteSet(ElviVel.P_SMOKE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.SMOKE));
        event.registerSpriteSet(ElviVel.P_WAVE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.WAVE));
        event.registerSpriteSet(ElviVel.P_DEBRIS.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.DEBRIS));
        event.registerSpriteSet(ElviVel.P_BUBBLE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.BUBBLE));
        event.registerSpriteSet(ElviVel.P_MIST.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.MIST));
        event.registerSpriteSet(ElviVel.P_MOTE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.MOTE));
        event.registerSpriteSet(ElviVel.P_RADMOTE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.RADMOTE));
        event.registerSpriteSet(ElviVel.P_PSIHAZE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.PSIHAZE));
        event.registerSpriteSet(ElviVel.P_ASH.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.ASH));
        event.registerSpriteSet(ElviVel.P_CORE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.CORE));
        event.registerSpriteSet(ElviVel.P_TRACER.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.TRACER));
        event.registerSpriteSet(ElviVel.P_MUZZLE.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.MUZZLE));
        event.registerSpriteSet(ElviVel.P_BLOOD.get(), s -> ZoneParticle.provider(s, ZoneParticle.Kind.BLOOD));
    }

}
