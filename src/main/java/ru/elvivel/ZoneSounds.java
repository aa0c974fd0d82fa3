/*
 * Declares the mod's sound events and registers each one through reg into ElviVel.SOUNDS, as the
 * class's static blocks and field initializers run in source order. Weapon sounds come from one
 * loop that builds a shot/reload/draw triple per Weapon into an enum map read by gun. Faction
 * voice lines come from a second loop over every faction and every Voice, keyed by a generated id
 * string that voice rebuilds on lookup. impact maps a block's SoundType to one of the impact
 * sounds. Calling the empty init forces class initialization, which runs every reg call.
 */
package ru.elvivel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredHolder;

import ru.elvivel.entity.Weapon;

/** Все звуки мода. */
public final class ZoneSounds {
    private ZoneSounds() {}

    /**
     * Registers under the "elvivel" namespace; the id is also the resource path, so it must be
     * a valid lowercase path and unique. Registration happens as the class initializes, in source
     * order.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> reg(String id) {
        return ElviVel.SOUNDS.register(id, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("elvivel", id)));
    }

    /** Звуки оружия по id Weapon (полные имена). */
    public record Gun(DeferredHolder<SoundEvent, SoundEvent> shot,
                      DeferredHolder<SoundEvent, SoundEvent> reload,
                      DeferredHolder<SoundEvent, SoundEvent> draw) {}

    /**
     * Filled only by the static block below with one entry per Weapon constant, so gun returns
     * null only for a null argument, since EnumMap.get(null) yields null.
     */
    private static final java.util.Map<Weapon, Gun> GUNS = new java.util.EnumMap<>(Weapon.class);

    // звуки оружия регистрируются первыми
    static {
        for (Weapon w : Weapon.values()) {
            // Each weapon id yields three registry ids, gun_<id>_shot, gun_<id>_reload and
            // gun_<id>_draw, so Weapon ids must be distinct and valid lowercase path text.
            GUNS.put(w, new Gun(reg("gun_" + w.id + "_shot"),
                    reg("gun_" + w.id + "_reload"), reg("gun_" + w.id + "_draw")));
        }
    }

    /**
     * Returns the holder triple; call get on a holder to obtain the SoundEvent itself.
     */
    public static Gun gun(Weapon w) { return GUNS.get(w); }

    /** Короткие (пистолетные) стволы. */
    public static boolean pistol(Weapon w) {
        // Only these three constants count as pistols; every other Weapon returns false.
        return w == Weapon.PMM || w == Weapon.UDP || w == Weapon.TT34;
    }

    /**
     * Each field below registers its sound when the class initializes, after every weapon sound
     * because the static block sits above them in the source; none of these ids may repeat a
     * generated gun_ or voice_ id.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> GUN_EMPTY_PISTOL = reg("gun_empty_pistol");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHIZZ = reg("bullet_whizz");
    public static final DeferredHolder<SoundEvent, SoundEvent> RICOCHET = reg("ricochet");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRENADE_EXPLODE = reg("grenade_explode");

    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_DIRT = reg("impact_dirt");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_SAND = reg("impact_sand");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_METAL = reg("impact_metal");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_WOOD = reg("impact_wood");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_GLASS = reg("impact_glass");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_CONCRETE = reg("impact_concrete");
    public static final DeferredHolder<SoundEvent, SoundEvent> IMPACT_WATER = reg("impact_water");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_HIT = reg("flesh_hit");

    public static final DeferredHolder<SoundEvent, SoundEvent> FOOD_EAT = reg("food_eat");
    public static final DeferredHolder<SoundEvent, SoundEvent> FOOD_DRINK = reg("food_drink");
    public static final DeferredHolder<SoundEvent, SoundEvent> INV_OPEN = reg("inv_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> INV_CLOSE = reg("inv_close");
    public static final DeferredHolder<SoundEvent, SoundEvent> SILENT = reg("silent");

    public static final DeferredHolder<SoundEvent, SoundEvent> GEIGER = reg("geiger");
    public static final DeferredHolder<SoundEvent, SoundEvent> PDA_NEWS = reg("pda_news");
    public static final DeferredHolder<SoundEvent, SoundEvent> AMB_OWL = reg("amb_owl");

    public static final DeferredHolder<SoundEvent, SoundEvent> PDOG_GROWL = reg("pdog_growl");
    public static final DeferredHolder<SoundEvent, SoundEvent> PDOG_BARK = reg("pdog_bark");
    public static final DeferredHolder<SoundEvent, SoundEvent> PDOG_HURT = reg("pdog_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> PDOG_DEATH = reg("pdog_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> PDOG_HOWL = reg("pdog_howl");

    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_HURT = reg("flesh_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_ATTACK = reg("flesh_attack");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOAR_CHARGE = reg("boar_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOAR_DEATH = reg("boar_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNORK_HURT = reg("snork_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> BS_INVISIBLE = reg("bloodsucker_invisible");
    public static final DeferredHolder<SoundEvent, SoundEvent> NPC_GUITAR = reg("npc_guitar");

    // --- Голоса персонажей по фракциям: фраза × фракция ---
    public enum Voice { LOOT, SPOT, SPOT_MUTANT, GRENADE, WOUNDED, HEALED, HELPER,
        RETREAT, KILL, LOST, RELOAD, HOSTILE, GREET, IDLE, TRADE, HURT, DEATH }

    /**
     * Keyed by the full registry id rather than a faction and phrase pair, so voice must rebuild
     * that id exactly as the loop below does.
     */
    private static final java.util.Map<String, DeferredHolder<SoundEvent, SoundEvent>> VOICES = new java.util.HashMap<>();
    static {
        for (ru.elvivel.entity.Faction fa : ru.elvivel.entity.Faction.values())
            for (Voice v : Voice.values()) {
                // Each faction gets one id per Voice constant, e.g. SPOT_MUTANT gives the suffix
                // spot_mutant; Locale.ROOT keeps the lowercasing the same under any default
                // locale.
                String id = "voice_" + fa.id + "_" + v.name().toLowerCase(java.util.Locale.ROOT);
                VOICES.put(id, reg(id));
            }
    }
    public static SoundEvent voice(ru.elvivel.entity.Faction f, Voice v) {
        // If this key ever differs from the one built in the static block, the map returns null
        // and the chained get throws a NullPointerException.
        return VOICES.get("voice_" + f.id + "_" + v.name().toLowerCase(java.util.Locale.ROOT)).get();
    }

    /** Звук удара пули о блок по типу поверхности. */
    public static SoundEvent impact(net.minecraft.world.level.block.state.BlockState st) {
        // Tests run in order and compare SoundType instances by identity, so only these exact
        // constants match; the first group that matches wins.
        SoundType s = st.getSoundType();
        if (s == SoundType.METAL || s == SoundType.COPPER || s == SoundType.ANVIL
                || s == SoundType.CHAIN || s == SoundType.LANTERN || s == SoundType.NETHERITE_BLOCK) return IMPACT_METAL.get();
        if (s == SoundType.WOOD || s == SoundType.BAMBOO_WOOD || s == SoundType.CHERRY_WOOD
                || s == SoundType.NETHER_WOOD || s == SoundType.LADDER || s == SoundType.SCAFFOLDING) return IMPACT_WOOD.get();
        if (s == SoundType.GLASS) return IMPACT_GLASS.get();
        if (s == SoundType.SAND || s == SoundType.SNOW || s == SoundType.POWDER_SNOW) return IMPACT_SAND.get();
        if (s == SoundType.GRAVEL || s == SoundType.GRASS || s == SoundType.ROOTED_DIRT
                || s == SoundType.MUD || s == SoundType.MOSS || s == SoundType.WET_GRASS) return IMPACT_DIRT.get();
        // бетон и жёсткие породы
        if (s == SoundType.STONE || s == SoundType.DEEPSLATE || s == SoundType.DEEPSLATE_BRICKS
                || s == SoundType.POLISHED_DEEPSLATE || s == SoundType.TUFF || s == SoundType.CALCITE
                || s == SoundType.MUD_BRICKS || s == SoundType.NETHER_BRICKS) return IMPACT_CONCRETE.get();
        // Any SoundType not listed above, including wool, gravel-free soft blocks and custom
        // types, falls back to the generic bullet hit sound.
        return ElviVel.SND_BULLET_HIT.get(); // мягкие/прочие
    }

    /** Зовёт подгрузку регистров. */
    public static void init() {}
}
