/*
 * Registers the zone's building blocks and their block items when the class is initialized. Plain
 * cubes go through reg, which turns one of four material kinds into block properties, registers a
 * Block and a BlockItem under the same id, adds the item holder to ElviVel.TAB_ITEMS and records
 * the block holder in ALL. Barbed wire is registered on its own because it needs its own Block
 * subclass, which slows entities inside it and hurts living ones that move. All registrations are
 * static field initializers or a static block, so they run on first class initialization, which
 * init can trigger.
 */
package ru.elvivel.poi;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import ru.elvivel.ElviVel;

/**
 * Строительные блоки зоны. Все обычные кубы регистрируются через фабрику по типу материала,
 * вместе с предметом во вкладке. Колючая проволока - отдельный блок.
 */
public final class ZoneBlocks {
    private ZoneBlocks() {}

    /**
     * Material presets that reg turns into map colour, hardness, blast resistance, sound and drop
     * rules.
     */
    private enum Kind {
        STONE,
        METAL,
        WOOD,
        GLASS
    }

    /**
     * Returns a DeferredHolder whose Block is built later, when the block registry calls the
     * supplier, not during this call.
     */
    private static DeferredHolder<Block, Block> reg(String id, Kind k) {
        BlockBehaviour.Properties p = BlockBehaviour.Properties.of();
        switch (k) {
            case STONE:
                // Stone has hardness 2 and blast resistance 6, and drops nothing unless mined with
                // the correct tool.
                p = p.mapColor(MapColor.STONE).strength(2F, 6F).sound(SoundType.STONE).requiresCorrectToolForDrops();
                break;
            case METAL:
                // Metal takes longer to break than stone (hardness 3) and has the same blast
                // resistance of 6.
                p = p.mapColor(MapColor.METAL).strength(3F, 6F).sound(SoundType.METAL).requiresCorrectToolForDrops();
                break;
            case WOOD:
                // Wood has no tool requirement, so it drops even when broken by hand, and its
                // blast resistance is lower, at 3.
                p = p.mapColor(MapColor.WOOD).strength(2F, 3F).sound(SoundType.WOOD);
                break;
            case GLASS:
                // The single-argument strength sets both hardness and blast resistance to 0.5;
                // see-through, so neighbouring faces are not culled.
                p = p.mapColor(MapColor.NONE).strength(0.5F).sound(SoundType.GLASS).noOcclusion();
                break;
            default:
                break;
        }
        // Copied into a final local because p is reassigned in the switch, and the registration
        // lambda can only capture an effectively final variable.
        final BlockBehaviour.Properties props = p;
        // Each supplier call builds a new Block from the shared props, so each id gets its own
        // instance.
        DeferredHolder<Block, Block> h = ElviVel.BLOCKS.register(id, () -> new Block(props));
        ElviVel.TAB_ITEMS.add(
                ElviVel.ITEMS.register(id, () -> new BlockItem(h.get(), new Item.Properties())));
        // ALL is declared above the first registered field, so static initialization has already
        // created the map when this runs. Moving that declaration below any reg call would make
        // this put throw a NullPointerException. LinkedHashMap keeps ids in call order, with
        // concrete first and barbed_wire last.
        ALL.put(id, h);
        return h;
    }

    /**
     * Все зарегистрированные здесь блоки по id, в порядке регистрации.
     */
    public static final Map<String, DeferredHolder<Block, Block>> ALL =
            new LinkedHashMap<>();

    // камень
    public static final DeferredHolder<Block, Block> CONCRETE = reg("concrete", Kind.STONE);
    public static final DeferredHolder<Block, Block> LIGHT_CONCRETE = reg("light_concrete", Kind.STONE);
    public static final DeferredHolder<Block, Block> DIRTY_CONCRETE = reg("dirty_concrete", Kind.STONE);
    public static final DeferredHolder<Block, Block> CRACKED_CONCRETE = reg("cracked_concrete", Kind.STONE);
    public static final DeferredHolder<Block, Block> MOSSY_CONCRETE = reg("mossy_concrete", Kind.STONE);
    public static final DeferredHolder<Block, Block> CONCRETE_PANEL = reg("concrete_panel", Kind.STONE);
    public static final DeferredHolder<Block, Block> CONCRETE_PLATE = reg("concrete_plate", Kind.STONE);
    public static final DeferredHolder<Block, Block> CONCRETE_SLAB = reg("concrete_slab", Kind.STONE);
    public static final DeferredHolder<Block, Block> OLD_WALL = reg("old_wall", Kind.STONE);
    public static final DeferredHolder<Block, Block> DARK_PANEL = reg("dark_panel", Kind.STONE);
    public static final DeferredHolder<Block, Block> CINDER_BLOCK = reg("cinder_block", Kind.STONE);
    public static final DeferredHolder<Block, Block> RED_BRICK = reg("red_brick", Kind.STONE);
    public static final DeferredHolder<Block, Block> PEELING_PLASTER = reg("peeling_plaster", Kind.STONE);
    public static final DeferredHolder<Block, Block> CRACKED_PLASTER = reg("cracked_plaster", Kind.STONE);
    public static final DeferredHolder<Block, Block> PAVING = reg("paving", Kind.STONE);
    public static final DeferredHolder<Block, Block> STREET_TILES = reg("street_tiles", Kind.STONE);
    public static final DeferredHolder<Block, Block> COBBLE_PAVING = reg("cobble_paving", Kind.STONE);
    public static final DeferredHolder<Block, Block> FLOOR_TILE = reg("floor_tile", Kind.STONE);
    public static final DeferredHolder<Block, Block> WHITE_TILE = reg("white_tile", Kind.STONE);
    public static final DeferredHolder<Block, Block> GREEN_TILE = reg("green_tile", Kind.STONE);
    public static final DeferredHolder<Block, Block> BROKEN_TILE = reg("broken_tile", Kind.STONE);
    public static final DeferredHolder<Block, Block> HAZARD_STRIPES = reg("hazard_stripes", Kind.STONE);

    // металл и ржавчина
    public static final DeferredHolder<Block, Block> METAL_PANEL = reg("metal_panel", Kind.METAL);
    public static final DeferredHolder<Block, Block> STEEL_SHEET = reg("steel_sheet", Kind.METAL);
    public static final DeferredHolder<Block, Block> BLACK_METAL = reg("black_metal", Kind.METAL);
    public static final DeferredHolder<Block, Block> MILITARY_PANEL = reg("military_panel", Kind.METAL);
    public static final DeferredHolder<Block, Block> CORRUGATED_METAL = reg("corrugated_metal", Kind.METAL);
    public static final DeferredHolder<Block, Block> RUST_METAL = reg("rust_metal", Kind.METAL);
    public static final DeferredHolder<Block, Block> RUST_PANEL = reg("rust_panel", Kind.METAL);
    public static final DeferredHolder<Block, Block> WHITE_RUST_METAL = reg("white_rust_metal", Kind.METAL);
    public static final DeferredHolder<Block, Block> TEAL_METAL = reg("teal_metal", Kind.METAL);
    public static final DeferredHolder<Block, Block> RUST_MESH = reg("rust_mesh", Kind.METAL);
    public static final DeferredHolder<Block, Block> RUST_GRATE = reg("rust_grate", Kind.METAL);

    // дерево
    public static final DeferredHolder<Block, Block> OLD_PLANKS = reg("old_planks", Kind.WOOD);
    public static final DeferredHolder<Block, Block> DARK_PLANKS = reg("dark_planks", Kind.WOOD);
    public static final DeferredHolder<Block, Block> GREEN_PLANKS = reg("green_planks", Kind.WOOD);
    public static final DeferredHolder<Block, Block> RED_PLANKS = reg("red_planks", Kind.WOOD);
    public static final DeferredHolder<Block, Block> PARQUET = reg("parquet", Kind.WOOD);
    public static final DeferredHolder<Block, Block> BOARDED_UP = reg("boarded_up", Kind.WOOD);
    public static final DeferredHolder<Block, Block> WOOD_CRATE = reg("wood_crate", Kind.WOOD);

    // кровля
    public static final DeferredHolder<Block, Block> ROOF_SHINGLES = reg("roof_shingles", Kind.STONE);
    public static final DeferredHolder<Block, Block> SLATE_ROOF = reg("slate_roof", Kind.STONE);

    // стёкла
    public static final DeferredHolder<Block, Block> WINDOW = reg("window", Kind.GLASS);
    public static final DeferredHolder<Block, Block> WINDOW_GRID = reg("window_grid", Kind.GLASS);
    public static final DeferredHolder<Block, Block> BROKEN_WINDOW = reg("broken_window", Kind.GLASS);

    /**
     * Колючая проволока: без коллизии, но замедляет того, кто в ней, и ранит живых,
     * пока они движутся по горизонтали.
     */
    public static class BarbedWire extends Block {
        public BarbedWire(BlockBehaviour.Properties p) {
            super(p);
        }

        @Override
        protected void entityInside(BlockState state, Level level, BlockPos pos, Entity e) {
            // Runs on both sides every tick an entity overlaps the block, scaling its movement to
            // 35% horizontally and 60% vertically.
            e.makeStuckInBlock(state, new Vec3(0.35, 0.6, 0.35));
            // Only the server applies damage, and only to living entities; other entities are just
            // slowed.
            if (!level.isClientSide && e instanceof LivingEntity le) {
                // Damage needs horizontal movement since the previous tick, so standing still or
                // moving straight up or down is harmless. The game-time test allows a hit only on
                // ticks divisible by 10, at most two hits per 20-tick second.
                if ((e.xOld != e.getX() || e.zOld != e.getZ()) && level.getGameTime() % 10L == 0L) {
                    // One point of damage, half a heart, using the cactus damage source.
                    le.hurt(level.damageSources().cactus(), 1.0F);
                }
            }
        }
    }

    /**
     * noCollission lets entities enter the block space, which is what makes entityInside fire. The
     * single strength value sets both hardness and blast resistance to 1.
     */
    public static final DeferredHolder<Block, Block> BARBED_WIRE = ElviVel.BLOCKS.register(
            "barbed_wire",
            () -> new BarbedWire(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(1.0F)
                    .sound(SoundType.CHAIN)
                    .noCollission()
                    .noOcclusion()));

    static {
        // The item is registered here because reg only builds plain Block instances. The static
        // block runs after BARBED_WIRE is assigned, in textual order, so the holder used in the
        // supplier is already set.
        ElviVel.TAB_ITEMS.add(ElviVel.ITEMS.register(
                "barbed_wire", () -> new BlockItem(BARBED_WIRE.get(), new Item.Properties())));
        ALL.put("barbed_wire", BARBED_WIRE);
    }

    /**
     * Has no body. Calling any static method initializes the class, which runs every field
     * initializer and the static block above, and with them all registrations.
     */
    public static void init() {}
}
