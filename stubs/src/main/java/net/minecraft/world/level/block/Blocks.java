// Stand-in for the game's class net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names, registered as "minecraft:<name>".
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers each block under its game name when the class loads. Most are plain Block instances
 * that declare no state properties such as facing, axis, age or connections, and the shaped ones
 * keep one fixed outline whatever the state.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().mapColor(MapColor.NONE).sound(SoundType.STONE).air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).sound(SoundType.GRASS)));
    public static final Block ANDESITE = register("andesite", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    /**
     * A plain block here, with no facing, open state or block entity, unlike the game's barrel.
     */
    public static final Block BARREL = register("barrel", new Block(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD)));
    public static final Block BASALT = register("basalt", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.BASALT)));
    public static final Block BEE_NEST = register("bee_nest", new Block(Properties.of().mapColor(MapColor.COLOR_YELLOW).sound(SoundType.WOOD)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.STONE)));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).sound(SoundType.STONE)));
    public static final Block BRICKS = register("bricks", new Block(Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.STONE)));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of().mapColor(MapColor.PODZOL).sound(SoundType.WOOD).noOcclusion().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().mapColor(MapColor.WOOL).sound(SoundType.COBWEB).noCollission()));
    /**
     * One fixed box, where the game's cocoa shape grows with age and turns with facing.
     */
    public static final Block COCOA = register("cocoa", shaped(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.WOOD).noOcclusion(), Block.box(4, 3, 4, 12, 12, 12)));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD)));
    /**
     * No axis property, so logs, wood and basalt stand one way only, unlike the game's pillar
     * blocks.
     */
    public static final Block DARK_OAK_LOG = register("dark_oak_log", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD)));
    public static final Block DARK_OAK_WOOD = register("dark_oak_wood", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD)));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.GRASS).noCollission().replaceable()));
    public static final Block DIRT_PATH = register("dirt_path", shaped(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.GRASS), Block.box(0, 0, 0, 16, 15, 16)));
    /**
     * Copper here is a plain block that never weathers to the next stage, unlike the game's.
     */
    public static final Block EXPOSED_CUT_COPPER = register("exposed_cut_copper", new Block(Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.COPPER)));
    public static final Block FERN = register("fern", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission().replaceable()));
    public static final Block GLASS = register("glass", new Block(Properties.of().mapColor(MapColor.NONE).sound(SoundType.GLASS).noOcclusion()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.GRAVEL)));
    public static final Block GRAY_CONCRETE = register("gray_concrete", new Block(Properties.of().mapColor(MapColor.COLOR_GRAY).sound(SoundType.STONE)));
    /**
     * Only the centre post; the game's bars add arms toward connected neighbours, as its fences
     * do.
     */
    public static final Block IRON_BARS = register("iron_bars", shaped(Properties.of().mapColor(MapColor.NONE).sound(SoundType.METAL).noOcclusion(), Block.box(7, 0, 7, 9, 16, 9)));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of().mapColor(MapColor.METAL).sound(SoundType.METAL)));
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().mapColor(MapColor.NONE).sound(SoundType.LADDER).noOcclusion()));
    /**
     * One box and no hanging state, where the game's lantern is a base plus a smaller top and can
     * hang.
     */
    public static final Block LANTERN = register("lantern", shaped(Properties.of().mapColor(MapColor.METAL).sound(SoundType.LANTERN).noOcclusion().lightLevel(s -> 15), Block.box(5, 0, 5, 11, 9, 11)));
    /**
     * Always upright here; the game's rod turns with its facing.
     */
    public static final Block LIGHTNING_ROD = register("lightning_rod", shaped(Properties.of().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.COPPER).noOcclusion(), Block.box(6, 0, 6, 10, 16, 10)));
    public static final Block LIGHT_GRAY_CONCRETE = register("light_gray_concrete", new Block(Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.STONE)));
    public static final Block LIGHT_GRAY_WOOL = register("light_gray_wool", new Block(Properties.of().mapColor(MapColor.COLOR_LIGHT_GRAY).sound(SoundType.WOOL)));
    public static final Block LILY_PAD = register("lily_pad", shaped(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS), Block.box(1, 0, 1, 15, 1.5, 15)));
    /**
     * A plain block, so it never burns entities standing on it, unlike the game's magma block.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().mapColor(MapColor.NETHER).sound(SoundType.STONE).lightLevel(s -> 3)));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().mapColor(MapColor.COLOR_GREEN).sound(SoundType.MOSS)));
    public static final Block MUD = register("mud", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).sound(SoundType.MUD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noOcclusion()));
    /**
     * Always the flat closed bottom shape; the game's trapdoor shape follows facing, half and
     * open.
     */
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", shaped(Properties.of().mapColor(MapColor.WOOD).sound(SoundType.WOOD).noOcclusion(), Block.box(0, 0, 0, 16, 3, 16)));
    public static final Block OXIDIZED_COPPER = register("oxidized_copper", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).sound(SoundType.COPPER)));
    public static final Block OXIDIZED_CUT_COPPER = register("oxidized_cut_copper", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).sound(SoundType.COPPER)));
    public static final Block PACKED_MUD = register("packed_mud", new Block(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.MUD_BRICKS)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().mapColor(MapColor.PODZOL).sound(SoundType.GRAVEL)));
    public static final Block RED_CONCRETE = register("red_concrete", new Block(Properties.of().mapColor(MapColor.COLOR_RED).sound(SoundType.STONE)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).sound(SoundType.ROOTED_DIRT)));
    public static final Block ROSE_BUSH = register("rose_bush", new DoublePlantBlock(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission()));
    public static final Block SANDSTONE = register("sandstone", new Block(Properties.of().mapColor(MapColor.SAND).sound(SoundType.STONE)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().mapColor(MapColor.WOOL).sound(SoundType.GLASS).lightLevel(s -> 15)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission().replaceable()));
    /**
     * Uses the mud sound, where the game's slime block has a sound of its own.
     */
    public static final Block SLIME_BLOCK = register("slime_block", new Block(Properties.of().mapColor(MapColor.GRASS).sound(SoundType.MUD).noOcclusion()));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", new Block(Properties.of().mapColor(MapColor.SAND).sound(SoundType.STONE)));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block SPRUCE_FENCE = register("spruce_fence", shaped(Properties.of().mapColor(MapColor.PODZOL).sound(SoundType.WOOD).noOcclusion(), Block.box(6, 0, 6, 10, 16, 10)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().mapColor(MapColor.PODZOL).sound(SoundType.WOOD)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of().mapColor(MapColor.STONE).sound(SoundType.STONE)));
    public static final Block STRIPPED_DARK_OAK_WOOD = register("stripped_dark_oak_wood", new Block(Properties.of().mapColor(MapColor.COLOR_BROWN).sound(SoundType.WOOD)));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new Block(Properties.of().mapColor(MapColor.PODZOL).sound(SoundType.WOOD)));
    /**
     * No age property here, unlike the game's sugar cane, which grows through one.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission()));
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission().replaceable()));
    public static final Block TERRACOTTA = register("terracotta", new Block(Properties.of().mapColor(MapColor.COLOR_ORANGE).sound(SoundType.STONE)));
    public static final Block TUFF = register("tuff", new Block(Properties.of().mapColor(MapColor.COLOR_GRAY).sound(SoundType.TUFF)));
    /**
     * No face properties here, unlike the game's vine.
     */
    public static final Block VINE = register("vine", new Block(Properties.of().mapColor(MapColor.PLANT).sound(SoundType.GRASS).noCollission().replaceable()));
    /**
     * A plain block, not the game's liquid block, so it has no level property.
     */
    public static final Block WATER = register("water", new Block(Properties.of().mapColor(MapColor.WATER).sound(SoundType.STONE).liquid().replaceable().noCollission()));
    public static final Block WEATHERED_CUT_COPPER = register("weathered_cut_copper", new Block(Properties.of().mapColor(MapColor.COLOR_CYAN).sound(SoundType.COPPER)));
    public static final Block WHITE_CARPET = register("white_carpet", shaped(Properties.of().mapColor(MapColor.SNOW).sound(SoundType.WOOL), Block.box(0, 0, 0, 16, 1, 16)));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(Properties.of().mapColor(MapColor.SNOW).sound(SoundType.STONE)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().mapColor(MapColor.SNOW).sound(SoundType.WOOL)));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.byKey(Registries.BLOCK).register(ResourceLocation.withDefaultNamespace(name), block);
    }

    // a plain block with a fixed smaller shape
    private static Block shaped(Properties props, VoxelShape shape) {
        return new Block(props) {
            @Override
            protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
                return shape;
            }
        };
    }
}
