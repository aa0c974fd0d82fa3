/*
 * Registers the mod's entity types into one deferred register: seven mutants, one stalker NPC type
 * per Faction and the grenade. Each entry is a holder whose type is built only when the registry
 * runs, so get() on a holder works only after registration. onAttributes then gives attributes to
 * every living type. factionOf maps an NPC entity type back to its faction.
 */
package ru.elvivel.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.elvivel.entity.mutant.BlindDog;
import ru.elvivel.entity.mutant.Bloodsucker;
import ru.elvivel.entity.mutant.Boar;
import ru.elvivel.entity.mutant.Controller;
import ru.elvivel.entity.mutant.Flesh;
import ru.elvivel.entity.mutant.Pseudodog;
import ru.elvivel.entity.mutant.Snork;

/** Регистрация сущностей Зоны: мутанты, NPC-сталкеры и граната. */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.MOD)
public final class ModEntities {

    private ModEntities() {}

    /** Категория всех сущностей мода. */
    private static final MobCategory CAT = MobCategory.MISC;

    /**
     * Every holder below comes from this register, so their suppliers run only after it is
     * attached and registration fires.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "elvivel");

    /** Слепая псина. */
    public static final DeferredHolder<EntityType<?>, EntityType<BlindDog>> BLIND_DOG = ENTITIES.register("blind_dog",
            () -> EntityType.Builder.of(BlindDog::new, CAT)
                    .sized(0.9f, 1.02f)
                    .clientTrackingRange(10)
                    .build("blind_dog"));

    /** Псевдопёс. */
    public static final DeferredHolder<EntityType<?>, EntityType<Pseudodog>> PSEUDODOG = ENTITIES.register("pseudodog",
            () -> EntityType.Builder.of(Pseudodog::new, CAT)
                    .sized(1.05f, 1.2f)
                    .clientTrackingRange(10)
                    .build("pseudodog"));

    /** Плоть. */
    public static final DeferredHolder<EntityType<?>, EntityType<Flesh>> FLESH = ENTITIES.register("flesh",
            () -> EntityType.Builder.of(Flesh::new, CAT)
                    .sized(1.625f, 1.70625f)
                    .clientTrackingRange(10)
                    .build("flesh"));

    /** Кабан. */
    public static final DeferredHolder<EntityType<?>, EntityType<Boar>> BOAR = ENTITIES.register("boar",
            () -> EntityType.Builder.of(Boar::new, CAT)
                    .sized(1.56f, 1.625f)
                    .clientTrackingRange(10)
                    .build("boar"));

    /** Снорк. */
    public static final DeferredHolder<EntityType<?>, EntityType<Snork>> SNORK = ENTITIES.register("snork",
            () -> EntityType.Builder.of(Snork::new, CAT)
                    .sized(0.56f, 1.04f)
                    .eyeHeight(0.84f)
                    .clientTrackingRange(10)
                    .build("snork"));

    /** Кровосос. */
    public static final DeferredHolder<EntityType<?>, EntityType<Bloodsucker>> BLOODSUCKER = ENTITIES.register("bloodsucker",
            () -> EntityType.Builder.of(Bloodsucker::new, CAT)
                    .sized(0.7f, 2.0f)
                    .eyeHeight(1.75f)
                    .clientTrackingRange(10)
                    .build("bloodsucker"));

    /** Контролёр. */
    public static final DeferredHolder<EntityType<?>, EntityType<Controller>> CONTROLLER = ENTITIES.register("controller",
            () -> EntityType.Builder.of(Controller::new, CAT)
                    .sized(0.75f, 1.9f)
                    .eyeHeight(1.65f)
                    .clientTrackingRange(10)
                    .build("controller"));

    /** Один тип NPC-сталкера на фракцию. */
    public static final java.util.Map<Faction, DeferredHolder<EntityType<?>, EntityType<StalkerNpc>>> NPC
            = new java.util.EnumMap<>(Faction.class);

    static {
        // Тип сущности "stalker_<id фракции>" для каждой фракции.
        for (Faction f : Faction.values()) {
            // Registry names must be unique, so each Faction.id has to differ from the other
            // faction ids and produce a name that does not clash with the fixed names in this
            // class.
            String id = "stalker_" + f.id;

            // The lambda captures this iteration's id, so each supplier builds its own type with
            // the same shared StalkerNpc constructor and size.
            NPC.put(f, ENTITIES.register(id,
                    () -> EntityType.Builder.of(StalkerNpc::new, CAT)
                            .sized(0.6f, 1.8f).eyeHeight(1.62f)
                            .clientTrackingRange(10).build(id)));
        }

    }

    /** Тип сущности → фракция. Неизвестный тип — LONER. */
    public static Faction factionOf(EntityType<?> type) {
        // A linear scan over the factions. isBound skips holders not yet filled, since get() on
        // them would fail.
        for (var e : NPC.entrySet()) {
            if (e.getValue().isBound() && e.getValue().get() == type) return e.getKey();
        }
        // Mutant types, the grenade and any type not registered here all fall through to LONER.
        return Faction.LONER;
    }

    /**
     * A 0.25-block hitbox, tracked within 6 chunks and synced every 4 ticks. It has no attributes,
     * since it is a projectile rather than a living entity.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeEntity>> GRENADE = ENTITIES.register("grenade",
            () -> EntityType.Builder.<GrenadeEntity>of(GrenadeEntity::new, CAT)
                    .sized(0.25f, 0.25f)
                    .clientTrackingRange(6)
                    .updateInterval(4)
                    .build("grenade"));

    /**
     * Runs on the mod bus during registration, after the holders are bound, so get() is allowed
     * here. Every living type registered above needs an entry, or spawning it would lack
     * attributes.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(BLIND_DOG.get(), BlindDog.attributes().build());
        event.put(PSEUDODOG.get(), Pseudodog.attributes().build());
        event.put(FLESH.get(), Flesh.attributes().build());
        event.put(BOAR.get(), Boar.attributes().build());
        event.put(SNORK.get(), Snork.attributes().build());
        event.put(BLOODSUCKER.get(), Bloodsucker.attributes().build());
        event.put(CONTROLLER.get(), Controller.attributes().build());
        // NPC attributes depend on the faction. NPC has an entry for every faction because the
        // static block filled them all.
        for (Faction f : Faction.values()) event.put(NPC.get(f).get(), StalkerNpc.attributes(f).build());
    }
}
