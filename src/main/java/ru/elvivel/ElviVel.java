/*
 * Declares the mod's blocks, items, block entities, menus, mob effects, particles, sounds, data
 * attachments and creative tab as deferred registrations, and attaches each register to the mod
 * event bus in the constructor. Static field initialisers and the static block run in textual
 * order, so each register exists before the helpers (sound, particle, part, suit, egg) add to it.
 * The static block also fills the lookup maps ANOMALY_BLOCKS, ARTIFACTS, GUNS, AMMO and SUITS and
 * builds the ordered TAB_ITEMS list. Suppliers handed to the registers run only when NeoForge
 * fires the registry events, so cross references are resolved through holder get() calls inside
 * those suppliers. At run time the static lookup methods read these maps to map types, weapons and
 * worn chestplates to registered objects and damage multipliers.
 */
package ru.elvivel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.anomaly.AnomalyBlockEntity;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.entity.AmmoItem;
import ru.elvivel.entity.Caliber;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.GrenadeItem;
import ru.elvivel.entity.GunItem;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.Weapon;
import ru.elvivel.item.Artifact;
import ru.elvivel.item.ArtifactContainerItem;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.item.BoltItem;
import ru.elvivel.item.DetectorItem;
import ru.elvivel.item.DrugItem;
import ru.elvivel.item.Drugs;
import ru.elvivel.item.PdaItem;
import ru.elvivel.item.VelesItem;
import ru.elvivel.item.ZoneFoodItem;
import ru.elvivel.poi.ZoneBlocks;
import ru.elvivel.radiation.BleedingEffect;
import ru.elvivel.radiation.BlowoutEffect;
import ru.elvivel.radiation.BuffEffect;
import ru.elvivel.radiation.PsiEffect;
import ru.elvivel.radiation.RadiationEffect;
import ru.elvivel.radiation.ZoneCarrierEffect;
import ru.elvivel.stash.StashBlock;
import ru.elvivel.stash.StashBlockEntity;

/**
 * The loader constructs this class with the mod event bus once class loading has finished, so the
 * static initialiser below has already queued every registration by the time the constructor runs.
 */
@Mod("elvivel")
public class ElviVel {
    public static final String MODID = "elvivel";
    public static final Logger LOG = LoggerFactory.getLogger(MODID);

    /**
     * A DeferredRegister only collects name and supplier pairs; nothing is created until the
     * register is attached to the bus in the constructor and its registry event fires.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.level.block.Block> BLOCKS =
            net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.BLOCK, MODID);
    /**
     * Item suppliers below call block holders' get(), which works because the block registry is
     * filled before the item registry when the events fire.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.item.Item> ITEMS =
            net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.ITEM, MODID);
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITIES =
            net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.minecraft.core.registries.Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Holds the single tab built from TAB_ITEMS at the end of the static block.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.item.CreativeModeTab> TABS =
            net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB, MODID);
    /** Частицы зоны. */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.core.particles.ParticleType<?>> PARTICLES =
            net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.minecraft.core.registries.Registries.PARTICLE_TYPE, MODID);
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.effect.MobEffect> EFFECTS =
            net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.MOB_EFFECT, MODID);
    /** Звуки мода. Все variable-range. */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS =
            net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.SOUND_EVENT, MODID);
    /**
     * Attachment types registered here are read per holder; a holder with no stored value gets the
     * value from the builder's default supplier.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.neoforged.neoforge.attachment.AttachmentType<?>> ATTACHMENTS =
            net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);
    /**
     * Declared before TRADE_MENU and QUEST_BOARD_MENU because their initialisers call
     * MENUS.register, and static fields are initialised top to bottom.
     */
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.inventory.MenuType<?>> MENUS =
            net.neoforged.neoforge.registries.DeferredRegister.create(net.minecraft.core.registries.Registries.MENU, MODID);

    /** Меню экрана торговли. Число из буфера (0 без буфера) передаётся в меню. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<ru.elvivel.trade.ZoneTradeMenu>> TRADE_MENU =
            MENUS.register("trade", () -> new net.minecraft.world.inventory.MenuType<>(
                    (net.neoforged.neoforge.network.IContainerFactory<ru.elvivel.trade.ZoneTradeMenu>)
                            (id, inv, buf) -> new ru.elvivel.trade.ZoneTradeMenu(id, inv, buf == null ? 0 : buf.readVarInt()),
                    net.minecraft.world.flag.FeatureFlags.VANILLA_SET));

    /** Меню доски заданий. Число из буфера (0 без буфера) передаётся в меню. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<ru.elvivel.quest.QuestBoardMenu>> QUEST_BOARD_MENU =
            MENUS.register("quest_board", () -> new net.minecraft.world.inventory.MenuType<>(
                    (net.neoforged.neoforge.network.IContainerFactory<ru.elvivel.quest.QuestBoardMenu>)
                            (id, inv, buf) -> new ru.elvivel.quest.QuestBoardMenu(id, inv, buf == null ? 0 : buf.readVarInt()),
                    net.minecraft.world.flag.FeatureFlags.VANILLA_SET));

    /** Звуки аномалий. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent>
            SND_ELECTRA_IDLE = sound("electra_idle"),
            SND_ELECTRA_BLAST = sound("electra_blast"),
            SND_FIREBALL_IDLE = sound("fireball_idle"),
            SND_FIREBALL_BLOW = sound("fireball_blow"),
            SND_GRAVI_IDLE = sound("gravi_idle"),
            SND_GRAVI_BLOWOUT = sound("gravi_blowout"),
            SND_GRAVY_HIT = sound("gravy_hit"),
            SND_GRAVY_BLAST = sound("gravy_blast"),
            SND_BUZZ_IDLE = sound("buzz_idle"),
            SND_BUZZ_HIT = sound("buzz_hit"),
            SND_MINCER_BLOWOUT = sound("mincer_blowout"),
            /** Пси-аномалии. */
            SND_PSY = sound("psy_talk"),
            /** Выброс: начало, гул, удар. */
            SND_BLOWOUT_START = sound("blowout_start"),
            SND_BLOWOUT_RUMBLE = sound("blowout_rumble"),
            SND_BLOWOUT_HIT = sound("blowout_hit"),
            /** Лечилки: бинт, аптечка, таблетки, шприц, бутылка. */
            SND_MED_BANDAGE = sound("med_bandage"),
            SND_MED_KIT = sound("med_kit"),
            SND_MED_PILLS = sound("med_pills"),
            SND_MED_INJECT = sound("med_inject"),
            SND_MED_BOTTLE = sound("med_bottle"),
            /** Детектор и КПК. */
            SND_DETECTOR = sound("detector_beep"),
            SND_PDA = sound("pda_beep"),
            /** Эмбиент зоны. */
            AMB_WIND = sound("amb_wind"),
            AMB_SHOT = sound("amb_shot"),
            AMB_HOWL = sound("amb_howl"),
            AMB_CROW = sound("amb_crow"),
            AMB_CREAK = sound("amb_creak"),
            AMB_BOOM = sound("amb_boom"),
            AMB_WHISPER = sound("amb_whisper");

    /** Звуки мутантов. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent>
            SND_DOG_BARK = sound("dog_bark"),
            SND_DOG_GROWL = sound("dog_growl"),
            SND_DOG_HURT = sound("dog_hurt"),
            SND_DOG_DEATH = sound("dog_death"),
            SND_DOG_WHINE = sound("dog_whine"),
            SND_DOG_HOWL = sound("dog_howl"),
            SND_FLESH_IDLE = sound("flesh_idle"),
            SND_FLESH_DEATH = sound("flesh_death"),
            SND_BOAR_IDLE = sound("boar_idle"),
            SND_BOAR_HURT = sound("boar_hurt"),
            SND_SNORK_IDLE = sound("snork_idle"),
            SND_SNORK_ATTACK = sound("snork_attack"),
            SND_SNORK_DEATH = sound("snork_death"),
            SND_BS_BREATH = sound("bloodsucker_breath"),
            SND_BS_ROAR = sound("bloodsucker_roar"),
            SND_BS_HURT = sound("bloodsucker_hurt"),
            SND_BS_DEATH = sound("bloodsucker_death"),
            SND_CTRL_IDLE = sound("controller_idle"),
            SND_CTRL_CHARGE = sound("controller_charge"),
            SND_CTRL_HURT = sound("controller_hurt"),
            SND_CTRL_DEATH = sound("controller_death");

    /** Звуки зомбированных и людей. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent>
            SND_ZOMBIE_IDLE = sound("zombie_idle"),
            SND_ZOMBIE_HURT = sound("zombie_hurt"),
            SND_ZOMBIE_DEATH = sound("zombie_death"),
            SND_NPC_TALK = sound("npc_talk"),
            SND_NPC_HURT = sound("npc_hurt"),
            SND_NPC_DEATH = sound("npc_death");

    /** Оружейные звуки. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent>
            SND_GUNSHOT = sound("gunshot"),
            SND_GUN_EMPTY = sound("gun_empty"),
            SND_GUN_RELOAD = sound("gun_reload"),
            SND_BULLET_HIT = sound("bullet_hit");

    /**
     * Registers one SoundEvent under elvivel:id, e.g. sound("gunshot") gives elvivel:gunshot. The
     * SND_ and AMB_ fields above call this during field initialisation, which works because SOUNDS
     * is declared earlier in the class.
     */
    private static net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.sounds.SoundEvent, net.minecraft.sounds.SoundEvent> sound(String id) {
        return SOUNDS.register(id, () -> net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, id)));
    }

    /** Накопленная радиация; сохраняется при смерти. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<Float>> RADIATION =
            ATTACHMENTS.register("radiation", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .<Float>builder(() -> 0f).serialize(com.mojang.serialization.Codec.FLOAT)
                    .copyOnDeath().build());
    /**
     * Default 200 for a holder with no value; saved with the holder but not marked copyOnDeath, so
     * after respawn the new player entity starts again from 200, unlike RADIATION.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<Float>> STAMINA =
            ATTACHMENTS.register("stamina", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .<Float>builder(() -> 200f).serialize(com.mojang.serialization.Codec.FLOAT).build());
    /** Ментальное здоровье. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<Float>> PSI_HEALTH =
            ATTACHMENTS.register("psi_health", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .<Float>builder(() -> 100f).serialize(com.mojang.serialization.Codec.FLOAT).build());
    /** Репутация одной строкой. Синк только владельцу; копия при смерти. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<String>> GOODWILL =
            ATTACHMENTS.register("goodwill", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .<String>builder(() -> "").serialize(com.mojang.serialization.Codec.STRING)
                    .sync((h, p) -> h == p, net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8)
                    .copyOnDeath().build());
    /** Квесты одной строкой — с той же логикой синка/копии. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<String>> QUESTS =
            ATTACHMENTS.register("quests", () -> net.neoforged.neoforge.attachment.AttachmentType
                    .<String>builder(() -> "").serialize(com.mojang.serialization.Codec.STRING)
                    .sync((h, p) -> h == p, net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8)
                    .copyOnDeath().build());
    /** Пояс: 5 слотов, сохраняется при смерти. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.neoforged.neoforge.attachment.AttachmentType<?>,
             net.neoforged.neoforge.attachment.AttachmentType<net.neoforged.neoforge.items.ItemStackHandler>> BELT =
            ATTACHMENTS.register("belt",
                    () -> net.neoforged.neoforge.attachment.AttachmentType
                            .serializable(() -> new net.neoforged.neoforge.items.ItemStackHandler(5))
                            .copyOnDeath().build());

    /**
     * The id "radiation" is also used in ATTACHMENTS; the two do not clash because they live in
     * separate registries.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, RadiationEffect> RAD_EFFECT =
            EFFECTS.register("radiation", RadiationEffect::new);
    /**
     * STAMINA_EFFECT, PSI_HP_EFFECT and ZONE_EFFECT are three registrations of the same
     * ZoneCarrierEffect class, each a separate instance with its own id.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, ZoneCarrierEffect> STAMINA_EFFECT =
            EFFECTS.register("stamina", ZoneCarrierEffect::new);
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, ZoneCarrierEffect> PSI_HP_EFFECT =
            EFFECTS.register("psi_health", ZoneCarrierEffect::new);
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, BlowoutEffect> BLOWOUT_EFFECT =
            EFFECTS.register("blowout", BlowoutEffect::new);
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, PsiEffect> PSI_EFFECT =
            EFFECTS.register("psi", PsiEffect::new);
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, BleedingEffect> BLEEDING =
            EFFECTS.register("bleeding", BleedingEffect::new);
    /**
     * RAD_PROTECT, PSI_BLOCK and HEMOSTATIC share the BuffEffect class and differ only in the int
     * passed to its constructor and in their ids.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, BuffEffect> RAD_PROTECT =
            EFFECTS.register("rad_protect", () -> new BuffEffect(14721072));
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, BuffEffect> PSI_BLOCK =
            EFFECTS.register("psi_block", () -> new BuffEffect(4223200));
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, BuffEffect> HEMOSTATIC =
            EFFECTS.register("hemostatic", () -> new BuffEffect(12595248));
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.effect.MobEffect, ZoneCarrierEffect> ZONE_EFFECT =
            EFFECTS.register("zone", ZoneCarrierEffect::new);

    /** Частицы зоны. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.core.particles.ParticleType<?>,
             net.minecraft.core.particles.SimpleParticleType>
            P_SPARK = particle("spark"),
            P_GLOW = particle("glow"),
            P_FLAME = particle("flame"),
            P_SMOKE = particle("smoke"),
            P_WAVE = particle("wave"),
            P_DEBRIS = particle("debris"),
            P_BUBBLE = particle("bubble"),
            P_MIST = particle("mist"),
            P_MOTE = particle("mote"),
            P_RADMOTE = particle("radmote"),
            P_PSIHAZE = particle("psihaze"),
            P_ASH = particle("ash"),
            P_CORE = particle("core"),
            P_TRACER = particle("tracer"),
            P_MUZZLE = particle("muzzle"),
            P_BLOOD = particle("blood");

    /**
     * SimpleParticleType's constructor is protected, so an empty anonymous subclass is created;
     * false leaves the particle subject to the client's particle limit. The P_ fields above rely
     * on PARTICLES being declared before them.
     */
    private static net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.core.particles.ParticleType<?>,
             net.minecraft.core.particles.SimpleParticleType> particle(String id) {
        return PARTICLES.register(id, () -> new net.minecraft.core.particles.SimpleParticleType(false) {});
    }

    /**
     * EnumMap iterates in enum order, which keeps the anomaly block items in AnomalyType order in
     * the tab.
     */
    public static final java.util.Map<AnomalyType,
            net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.level.block.Block, AnomalyBlock>>
            ANOMALY_BLOCKS = new java.util.EnumMap<>(AnomalyType.class);
    /** Артефакты по типу аномалии-источника. */
    public static final java.util.Map<AnomalyType, List<net.neoforged.neoforge.registries.DeferredHolder<
            net.minecraft.world.item.Item, ArtifactItem>>> ARTIFACTS = new java.util.EnumMap<>(AnomalyType.class);
    /** Предметы вкладки. */
    public static final List<net.neoforged.neoforge.registries.DeferredHolder<
            net.minecraft.world.item.Item, ? extends net.minecraft.world.item.Item>> TAB_ITEMS = new ArrayList<>();

    /**
     * These finals have no initialiser; the static block below must assign each of them exactly
     * once before class loading completes.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.level.block.entity.BlockEntityType<?>,
             net.minecraft.world.level.block.entity.BlockEntityType<AnomalyBlockEntity>> ANOMALY_BE;
    /** Тайник: рюкзак и бочка. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.level.block.Block, StashBlock>
            STASH_BACKPACK, STASH_BARREL;
    /**
     * One block entity type is shared by both stash blocks.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.level.block.entity.BlockEntityType<?>,
             net.minecraft.world.level.block.entity.BlockEntityType<StashBlockEntity>> STASH_BE;
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.level.block.Block, ru.elvivel.poi.NoticeBoardBlock> NOTICE_BOARD;
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, BoltItem> BOLT;
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, DetectorItem> DETECTOR;
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, VelesItem> VELES;
    /**
     * Each drug is built by the matching Drugs factory, which sets its properties; all of them are
     * put into TAB_ITEMS by the add(0, …) run near the end of the static block.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, DrugItem>
            BANDAGE, MEDKIT, ARMY_MEDKIT, ANTIRAD, ARMY_BANDAGE,
            HEMOSTATIC_PACK, SCI_MEDKIT, HEXAMINE, PSY_BLOCK,
            HERCULES, ADRENALINE, MORPHINE, VINCA, YADULIN;
    /** Еда и питьё. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, ZoneFoodItem>
            ZONE_BREAD, SAUSAGE, CONSERVA, ENERGY_DRINK;
    /** КПК. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, PdaItem> PDA;
    /** Свинцовый контейнер для артефактов. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, ArtifactContainerItem> LEAD_CONTAINER;
    /** Водка. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, DrugItem> VODKA;
    /** Валюта зоны. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, net.minecraft.world.item.Item> MONEY;
    /** Части мутантов. */
    public static final List<net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, net.minecraft.world.item.Item>> PARTS = new ArrayList<>();
    /**
     * part() assigns these and also appends each to PARTS and TAB_ITEMS.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, net.minecraft.world.item.Item>
            PART_BOAR, PART_FLESH, PART_DOG_TAIL, PART_PSEUDODOG_TAIL,
            PART_BS_TISSUE, PART_SNORK_LEG, PART_CONTROLLER_BRAIN;
    /** Оружие: свой предмет на каждый Weapon, патроны на каждый калибр и граната. */
    public static final java.util.Map<Weapon,
            net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.Item, GunItem>> GUNS;
    /**
     * Holds an entry for every Caliber, so ammo(w) finds a holder for whatever caliber Caliber.of
     * returns.
     */
    public static final java.util.Map<Caliber,
            net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.Item, AmmoItem>> AMMO;
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.Item, GrenadeItem> GRENADE;
    /** Костюмы (нагрудники с защитой). */
    public static final java.util.Map<String, Suit> SUITS;
    /** Спавн-яйца мутантов и по одному на каждую фракцию. */
    public static final List<net.neoforged.neoforge.registries.DeferredHolder<
            net.minecraft.world.item.Item, ? extends net.minecraft.world.item.Item>> EGGS;
    /** Вкладка мода. */
    public static final net.neoforged.neoforge.registries.DeferredHolder
            <net.minecraft.world.item.CreativeModeTab, net.minecraft.world.item.CreativeModeTab> TAB;

    static {
        // For each anomaly type this loop registers the block, records it, adds its block item to
        // the tab and creates an empty artifact list. The artifact loop at the end fills those
        // lists, so ARTIFACTS.get(a.source) is never null there.
        for (AnomalyType t : AnomalyType.values()) {
            // Hardness −1 makes the block unbreakable by digging, and 3600000 gives it very high
            // blast resistance. noCollission lets entities enter the block space. The light level
            // comes from the type's light field and is the same for every state.
            var b = BLOCKS.register(t.id, () -> new AnomalyBlock(t,
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .noCollission().noOcclusion().strength(-1f, 3600000f)
                            .noLootTable().lightLevel(s -> t.light)));
            // Stored here so that block(type) and the block entity supplier can find each anomaly
            // block by its type.
            ANOMALY_BLOCKS.put(t, b);
            // b.get() sits inside the supplier, so the block is looked up only when items
            // register, after the blocks exist.
            TAB_ITEMS.add(ITEMS.register(t.id, () ->
                    new net.minecraft.world.item.BlockItem(b.get(), new net.minecraft.world.item.Item.Properties())));
            // A fresh list for each type, so artifacts from different sources never share a list.
            ARTIFACTS.put(t, new ArrayList<>());
        }
        // The valid blocks are every anomaly block, gathered from ANOMALY_BLOCKS when the supplier
        // runs; build(null) passes no data-fixer type.
        ANOMALY_BE = BLOCK_ENTITIES.register("anomaly", () ->
                net.minecraft.world.level.block.entity.BlockEntityType.Builder.of(
                        AnomalyBlockEntity::new,
                        java.util.Arrays.stream(AnomalyType.values())
                                .map(t -> ANOMALY_BLOCKS.get(t).get())
                                .toArray(net.minecraft.world.level.block.Block[]::new)
                ).build(null));

        // The two stash blocks differ only in the boolean passed to StashBlock and in hardness,
        // 0.8 for the backpack and 2.5 for the barrel; both use noLootTable.
        STASH_BACKPACK = BLOCKS.register("stash_backpack", () -> new StashBlock(true,
                BlockBehaviour.Properties.of().strength(0.8F).noOcclusion().noLootTable()));
        STASH_BARREL = BLOCKS.register("stash_barrel", () -> new StashBlock(false,
                BlockBehaviour.Properties.of().strength(2.5F).noOcclusion().noLootTable()));
        // Both stash blocks are listed as valid, so either one can hold a StashBlockEntity.
        STASH_BE = BLOCK_ENTITIES.register("stash", () ->
                net.minecraft.world.level.block.entity.BlockEntityType.Builder.of(
                        StashBlockEntity::new, STASH_BACKPACK.get(), STASH_BARREL.get()).build(null));
        // The stash block items follow the anomaly block items in TAB_ITEMS.
        TAB_ITEMS.add(ITEMS.register("stash_backpack",
                () -> new net.minecraft.world.item.BlockItem(STASH_BACKPACK.get(),
                        new net.minecraft.world.item.Item.Properties())));
        TAB_ITEMS.add(ITEMS.register("stash_barrel",
                () -> new net.minecraft.world.item.BlockItem(STASH_BARREL.get(),
                        new net.minecraft.world.item.Item.Properties())));

        // The notice board has no collision and breaks instantly; its block item is added right
        // after the stash items.
        NOTICE_BOARD = BLOCKS.register("notice_board", () -> new ru.elvivel.poi.NoticeBoardBlock(
                BlockBehaviour.Properties.of().noCollission().instabreak()
                        .sound(net.minecraft.world.level.block.SoundType.WOOD)));
        TAB_ITEMS.add(ITEMS.register("notice_board", () -> new BlockItem(
                NOTICE_BOARD.get(), new Item.Properties())));

        // Bolt, detectors, PDA and lead container all stack to 1.
        BOLT = ITEMS.register("bolt", () ->
                new BoltItem(new net.minecraft.world.item.Item.Properties().stacksTo(1)));
        DETECTOR = ITEMS.register("detector_otklik", () ->
                new DetectorItem(new net.minecraft.world.item.Item.Properties().stacksTo(1)));
        VELES = ITEMS.register("detector_veles", () ->
                new VelesItem(new net.minecraft.world.item.Item.Properties().stacksTo(1)));
        // Method references to the Drugs factories: each runs only when the item registry event
        // fires.
        BANDAGE = ITEMS.register("bandage", Drugs::bandage);
        MEDKIT = ITEMS.register("medkit", Drugs::medkit);
        ARMY_MEDKIT = ITEMS.register("army_medkit", Drugs::armyMedkit);
        ANTIRAD = ITEMS.register("antirad", Drugs::antirad);
        ARMY_BANDAGE = ITEMS.register("army_bandage", Drugs::armyBandage);
        HEMOSTATIC_PACK = ITEMS.register("hemostatic", Drugs::hemostatic);
        SCI_MEDKIT = ITEMS.register("scientific_medkit", Drugs::scientificMedkit);
        HEXAMINE = ITEMS.register("hexamine", Drugs::hexamine);
        PSY_BLOCK = ITEMS.register("psy_block", Drugs::psyBlock);
        HERCULES = ITEMS.register("hercules", Drugs::hercules);
        ADRENALINE = ITEMS.register("adrenaline", Drugs::adrenaline);
        MORPHINE = ITEMS.register("morphine", Drugs::morphine);
        VINCA = ITEMS.register("vinca", Drugs::vinca);
        YADULIN = ITEMS.register("yadulin", Drugs::yadulin);

        // The strings are trailing constructor arguments; CONSERVA passes three of them, the other
        // foods two.
        ZONE_BREAD = ITEMS.register("zone_bread", () -> new ZoneFoodItem(5, 0.6F, false, 0, 0, 16,
                "Буханка хлеба", "Сытно и просто"));
        SAUSAGE = ITEMS.register("sausage", () -> new ZoneFoodItem(6, 0.8F, false, 10, 0, 16,
                "Колбаса «Диетическая»", "+10 выносливости"));
        CONSERVA = ITEMS.register("conserva", () -> new ZoneFoodItem(8, 0.9F, false, 15, 0.5F, 16,
                "Консервы «Завтрак туриста»", "+15 выносливости", "Мясо из Зоны: слегка фонит"));
        ENERGY_DRINK = ITEMS.register("energy_drink", () -> new ZoneFoodItem(1, 0.1F, true, 200, 0, 8,
                "Энергетик «Non-Stop»", "Полная выносливость, скорость на 20 с"));

        PDA = ITEMS.register("pda", () -> new PdaItem(new Item.Properties().stacksTo(1)));
        LEAD_CONTAINER = ITEMS.register("lead_container", () ->
                new ArtifactContainerItem(new Item.Properties().stacksTo(1)));
        VODKA = ITEMS.register("vodka", Drugs::vodka);
        // A plain Item with no behaviour of its own, stackable to 64.
        MONEY = ITEMS.register("money", () -> new Item(new Item.Properties().stacksTo(64)));

        // part() appends in call order, so these seven follow the notice board in TAB_ITEMS in
        // exactly this order.
        PART_BOAR = part("part_boar_meat");
        PART_FLESH = part("part_flesh_meat");
        PART_DOG_TAIL = part("part_dog_tail");
        PART_PSEUDODOG_TAIL = part("part_pseudodog_tail");
        PART_BS_TISSUE = part("part_bloodsucker_tissue");
        PART_SNORK_LEG = part("part_snork_leg");
        PART_CONTROLLER_BRAIN = part("part_controller_brain");
        // The later add(0, …) calls and weapon inserts push MONEY back, so in the finished list it
        // sits right after ENERGY_DRINK.
        TAB_ITEMS.add(0, MONEY);   // валюта — в начало вкладки

        GUNS = new java.util.EnumMap<>(Weapon.class);
        AMMO = new java.util.EnumMap<>(Caliber.class);
        // Each gun's durability is its magazine size w.mag; a durability value also limits the
        // stack size to 1.
        for (Weapon w : Weapon.values()) GUNS.put(w,
                ITEMS.register(w.id, () -> new GunItem(w, new Item.Properties().durability(w.mag))));
        // Ammo item ids are "ammo_" plus the caliber id; every caliber stacks to 64.
        for (Caliber c : Caliber.values()) AMMO.put(c,
                ITEMS.register("ammo_" + c.id, () -> new AmmoItem(c, new Item.Properties().stacksTo(64))));
        GRENADE = ITEMS.register("grenade_f1", () -> new GrenadeItem(new Item.Properties().stacksTo(8)));

        // A LinkedHashMap keeps insertion order, which is the order wornSuit checks suits in. It
        // must be assigned before the first suit() call below, which writes to it.
        SUITS = new java.util.LinkedHashMap<>();
        // прочность, отбрасывание, ремонт, защита: пуля/рваное/аномалия.
        suit("stalker_jacket", 0.0f, 0.00f, Items.LEATHER, 0.32f, 0.12f, 0.09f);
        suit("bandit_coat", 0.0f, 0.00f, Items.LEATHER, 0.24f, 0.10f, 0.08f);
        suit("scientific", 0.5f, 0.00f, Items.LEATHER, 0.42f, 0.20f, 0.22f);
        suit("seva", 1.0f, 0.00f, Items.IRON_INGOT, 0.52f, 0.32f, 0.48f);
        suit("duty_suit", 1.2f, 0.00f, Items.IRON_INGOT, 0.64f, 0.33f, 0.28f);
        suit("freedom_suit", 0.8f, 0.00f, Items.LEATHER, 0.55f, 0.30f, 0.35f);
        suit("mercenary", 1.0f, 0.00f, Items.IRON_INGOT, 0.66f, 0.34f, 0.30f);
        suit("ppsz", 1.5f, 0.00f, Items.IRON_INGOT, 0.78f, 0.42f, 0.45f);
        // The exoskeleton is the only suit with knockback resistance (0.15), and its bullet value
        // 0.85 is exactly the cap applied in suitProt.
        suit("exoskeleton", 2.5f, 0.15f, Items.DIAMOND, 0.85f, 0.55f, 0.50f);

        // EGGS must exist before egg() is called; the eggs are collected here and reach TAB_ITEMS
        // only in one addAll after the weapons are inserted.
        EGGS = new ArrayList<>();
        egg("blind_dog", ModEntities.BLIND_DOG, 0x6B5A48, 0xC9A08A);
        egg("pseudodog", ModEntities.PSEUDODOG, 0x4A3E33, 0x8C7560);
        egg("flesh", ModEntities.FLESH, 0xC7907A, 0x7A4A3A);
        egg("boar", ModEntities.BOAR, 0x4B3A2C, 0xB8A890);
        egg("snork", ModEntities.SNORK, 0x3A3A30, 0xA03020);
        egg("bloodsucker", ModEntities.BLOODSUCKER, 0x9A7060, 0x502020);
        egg("controller", ModEntities.CONTROLLER, 0xB09080, 0x404858);
        // Фракционные яйца: пары [основной, пятна] по ordinal фракции.
        int[][] factionColors = {
                {0x5A5030, 0xE0C040},
                {0x202020, 0x806040},
                {0x3A4A2A, 0x90A070},
                {0x302020, 0xB02020},
                {0x2E5A2A, 0x70C060},
                {0x8A8C88, 0x40A0B0},
                {0x4A4A40, 0x909080},
        };
        // Row f.ordinal() of factionColors supplies the base and spot colors, so the array needs
        // one row per Faction constant in declaration order. A faction without a row throws
        // ArrayIndexOutOfBoundsException while the class loads.
        for (Faction f : Faction.values()) {
            // egg() turns this into the item id stalker_<faction id>_spawn_egg, using the entity
            // holder from ModEntities.NPC for that faction.
            egg("stalker_" + f.id, ModEntities.NPC.get(f),
                    factionColors[f.ordinal()][0], factionColors[f.ordinal()][1]);
        }

        // Вставка в начало: итоговый порядок обратен порядку строк ниже.
        TAB_ITEMS.add(0, ENERGY_DRINK);
        TAB_ITEMS.add(0, CONSERVA);
        TAB_ITEMS.add(0, SAUSAGE);
        TAB_ITEMS.add(0, ZONE_BREAD);
        TAB_ITEMS.add(0, LEAD_CONTAINER);
        TAB_ITEMS.add(0, PDA);
        TAB_ITEMS.add(0, YADULIN);
        TAB_ITEMS.add(0, VINCA);
        TAB_ITEMS.add(0, MORPHINE);
        TAB_ITEMS.add(0, ADRENALINE);
        TAB_ITEMS.add(0, HERCULES);
        TAB_ITEMS.add(0, PSY_BLOCK);
        TAB_ITEMS.add(0, HEXAMINE);
        TAB_ITEMS.add(0, SCI_MEDKIT);
        TAB_ITEMS.add(0, HEMOSTATIC_PACK);
        TAB_ITEMS.add(0, ARMY_BANDAGE);
        TAB_ITEMS.add(0, ARMY_MEDKIT);
        TAB_ITEMS.add(0, BANDAGE);
        TAB_ITEMS.add(0, MEDKIT);
        TAB_ITEMS.add(0, VODKA);
        TAB_ITEMS.add(0, ANTIRAD);
        TAB_ITEMS.add(0, VELES);
        TAB_ITEMS.add(0, DETECTOR);
        // Each call inserts at index 0, so the block ends up as BOLT, DETECTOR, VELES, ANTIRAD,
        // VODKA, MEDKIT, BANDAGE and so on up to ENERGY_DRINK, followed by MONEY and everything
        // added earlier.
        TAB_ITEMS.add(0, BOLT);
        // Оружие, патроны и граната — в самое начало вкладки.
        int at = 0;
        // at counts up, so guns keep Weapon order and calibers keep Caliber order, all ahead of
        // BOLT. For example, with 3 weapons and 2 calibers the grenade lands at index 5.
        for (Weapon w : Weapon.values()) TAB_ITEMS.add(at++, GUNS.get(w));
        for (Caliber c : Caliber.values()) TAB_ITEMS.add(at++, AMMO.get(c));
        TAB_ITEMS.add(at, GRENADE);
        // The eggs go after the suits, and the artifacts below go after the eggs.
        TAB_ITEMS.addAll(EGGS);
        // Each artifact is registered, filed under the list of its source anomaly type, and
        // appended to the tab.
        for (Artifact a : Artifact.values()) {
            var h = ITEMS.register(a.id, () -> new ArtifactItem(
                    new net.minecraft.world.item.Item.Properties().stacksTo(1), a));
            ARTIFACTS.get(a.source).add(h);
            TAB_ITEMS.add(h);
        }

        // Built last, so TAB_ITEMS is complete. displayItems calls get() on each holder whenever
        // the tab contents are built. The final order is guns, ammo, grenade, BOLT through
        // ENERGY_DRINK, MONEY, anomaly blocks, stash backpack and barrel, notice board, mutant
        // parts, suits, spawn eggs, then artifacts.
        TAB = TABS.register("main", () -> CreativeModeTab.builder()
                .title(net.minecraft.network.chat.Component.translatable("itemGroup.elvivel"))
                .icon(() -> new net.minecraft.world.item.ItemStack(DETECTOR.get()))
                .displayItems((params, out) -> TAB_ITEMS.forEach(h -> out.accept(h.get())))
                .build());
    }

    /**
     * Registers a plain item that stacks to 16 and appends its holder to both PARTS and TAB_ITEMS,
     * so the call order sets the order in the tab.
     */
    private static net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.Item,
            net.minecraft.world.item.Item> part(String name) {
        var h = ITEMS.register(name, () -> new Item(new Item.Properties().stacksTo(16)));
        PARTS.add(h); TAB_ITEMS.add(h); return h;
    }

    /**
     * GUNS has an entry for every Weapon, so any non-null w resolves; get() needs the item
     * registry to be filled already.
     */
    public static net.minecraft.world.item.Item gun(Weapon w) {
        return GUNS.get(w).get();
    }

    /** Патроны калибра этого оружия. */
    public static net.minecraft.world.item.Item ammo(Weapon w) {
        // Two lookups: Caliber.of maps the weapon to its caliber, and AMMO maps that caliber to
        // the registered ammo item.
        return AMMO.get(Caliber.of(w)).get();
    }

    /** Костюм: нагрудник и его доли защиты. */
    public record Suit(String id, net.neoforged.neoforge.registries.DeferredHolder<
            net.minecraft.world.item.Item, net.minecraft.world.item.Item> chestplate,
            float bullet, float rupture, float anomaly) {
        /** Надевает костюм; у мобов снаряжение после этого не выпадает. */
        public void equip(net.minecraft.world.entity.LivingEntity e) {
            // Replaces whatever the chest slot held with a new stack of this suit's chestplate.
            e.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST,
                    new net.minecraft.world.item.ItemStack(this.chestplate.get()));
            // The zero drop chance is set for every EquipmentSlot, including the hands, not only
            // the chest.
            if (e instanceof net.minecraft.world.entity.Mob m)
                for (var s : net.minecraft.world.entity.EquipmentSlot.values())
                    m.setDropChance(s, 0.0f);
        }
    }

    /** Какой костюм носит сущность (по надетому нагруднику), или null. */
    public static Suit wornSuit(net.minecraft.world.entity.LivingEntity e) {
        // Suits are checked in SUITS insertion order and the first matching chestplate wins. An
        // empty chest slot matches none and gives null.
        for (var s : SUITS.values())
            if (e.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST).is(s.chestplate.get()))
                return s;
        return null;
    }

    /** Множитель урона: 1 − защита костюма. kind: 0 — рваное, 1 — пуля, иначе — аномалия.
     *  Без костюма — 1.0 (без смягчения). */
    public static float suitProt(net.minecraft.world.entity.LivingEntity e, int kind) {
        var s = wornSuit(e);
        if (s == null) return 1.0f;
        // Кап 85 % защиты — даже лучший костюм не делает неуязвимым.
        float p = switch (kind) { case 0 -> s.rupture; case 1 -> s.bullet; default -> s.anomaly; };
        // Worked example: exoskeleton with kind 1 gives p = 0.85 and a result of 0.15. Scientific
        // with kind 0 gives p = 0.20 and 0.80. Any kind other than 0 or 1, such as 2 or −1, uses
        // the anomaly value, and a negative p clamps to 0, giving 1.0.
        return 1.0f - Math.max(0f, Math.min(0.85f, p));
    }

    /**
     * Builds one chest armour item from a fresh ArmorMaterial, registers the ArmorItem, and
     * records the Suit in SUITS and its chestplate in TAB_ITEMS.
     */
    private static void suit(String id, float tough, float kb,
            Item repair, float bullet, float rupture, float anomaly) {
        // Ванильная защита нулевая; звук надевания и зачаровываемость берутся по прочности.
        java.util.EnumMap<net.minecraft.world.item.ArmorItem.Type, Integer> def
                = new java.util.EnumMap<>(net.minecraft.world.item.ArmorItem.Type.class);
        // CHESTPLATE and BODY both get 0 defense, so these suits add no vanilla armour points;
        // their protection fractions are kept in the Suit record instead.
        def.put(net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, 0);
        def.put(net.minecraft.world.item.ArmorItem.Type.BODY, 0);
        // Thresholds: tough ≥ 2.0 gives the diamond sound, ≥ 0.9 iron, otherwise leather. For
        // example, seva (1.0) gets iron, freedom_suit (0.8) leather and exoskeleton (2.5) diamond.
        var sound = tough >= 2.0f ? net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_DIAMOND
                : tough >= 0.9f ? net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON
                : net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER;
        // Enchantability is 12 when tough ≥ 1.0 and 9 otherwise, so the sound and enchantability
        // thresholds differ: a tough of 0.95 would get the iron sound with enchantability 9. The
        // material has a single texture layer named elvivel:id, toughness 0 and knockback
        // resistance kb.
        var mat = new net.minecraft.world.item.ArmorMaterial(
                def,
                tough >= 1.0f ? 12 : 9,
                sound,
                () -> net.minecraft.world.item.crafting.Ingredient.of(repair),
                List.of(new net.minecraft.world.item.ArmorMaterial.Layer(
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, id))),
                0f, kb);
        // Holder.direct wraps the material without giving it a registry entry.
        var holder = net.minecraft.core.Holder.direct(mat);
        // Every suit gets the chestplate durability for multiplier 22 (16 × 22 = 352 in vanilla).
        // The chestplate holder is also what wornSuit compares the chest slot against.
        var s = new Suit(id, ITEMS.register(id, () -> new net.minecraft.world.item.ArmorItem(
                holder, net.minecraft.world.item.ArmorItem.Type.CHESTPLATE,
                new Item.Properties().durability(
                        net.minecraft.world.item.ArmorItem.Type.CHESTPLATE
                                .getDurability(22)))),
                bullet, rupture, anomaly);
        // A repeated id would already fail at ITEMS.register, which rejects duplicate names,
        // before reaching this put.
        SUITS.put(id, s);
        TAB_ITEMS.add(s.chestplate);
    }

    /** Костюм по фракции. */
    public static String suitFor(Faction f, int roll) {
        // The switch expression has no default, so it must name every Faction constant. The result
        // is a SUITS key, and ZOMBIED gets null, meaning no suit.
        return switch (f) {
            case LONER -> "stalker_jacket";
            case BANDIT -> "bandit_coat";
            case MILITARY -> "mercenary";
            case DUTY -> "duty_suit";
            case FREEDOM -> "freedom_suit";
            case MONOLITH -> "ppsz";
            case ZOMBIED -> null;
        };
    }

    /**
     * The item id is id plus "_spawn_egg", with its base and spot colors. The egg keeps
     * the entity holder rather than the type, so ENTITIES may be attached after ITEMS.
     */
    private static void egg(String id, net.neoforged.neoforge.registries.DeferredHolder<
            net.minecraft.world.entity.EntityType<?>,
            ? extends net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob>> type,
            int baseColor, int spotColor) {
        // The item id is the given id plus "_spawn_egg"; the egg is only collected in EGGS here,
        // and TAB_ITEMS receives all eggs at once later.
        EGGS.add(ITEMS.register(id + "_spawn_egg", () ->
                new net.neoforged.neoforge.common.DeferredSpawnEggItem(type, baseColor, spotColor,
                        new net.minecraft.world.item.Item.Properties())));
    }

    /** Блок аномалии по типу. */
    public static AnomalyBlock block(AnomalyType type) {
        // ANOMALY_BLOCKS holds every AnomalyType, so any non-null type resolves; get() requires
        // the block registry to be filled.
        return ANOMALY_BLOCKS.get(type).get();
    }

    /**
     * Runs after the static initialiser, so every entry is already queued. Attaching each register
     * to the mod bus lets NeoForge create the objects when their registry events fire, in registry
     * order rather than in the order of these calls.
     */
    public ElviVel(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        TABS.register(modEventBus);
        PARTICLES.register(modEventBus);
        EFFECTS.register(modEventBus);
        ATTACHMENTS.register(modEventBus);
        ZoneSounds.init();
        ZoneBlocks.init();
        SOUNDS.register(modEventBus);
        MENUS.register(modEventBus);
        ru.elvivel.entity.ModEntities.ENTITIES.register(modEventBus);
    }
}
