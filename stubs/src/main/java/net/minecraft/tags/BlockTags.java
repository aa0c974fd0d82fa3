// Stand-in for the game's class net.minecraft.tags.BlockTags: block tags, filled with the stand-in's vanilla blocks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    /**
     * Members are a few fixed ids plus any tag files on the class path, while in the game a tag
     * holds whatever the loaded data packs list.
     */
    public static final TagKey<Block> LOGS = create("logs").add("dark_oak_log", "dark_oak_wood", "stripped_dark_oak_wood", "stripped_spruce_log");
    public static final TagKey<Block> LEAVES = create("leaves").add("oak_leaves");
    public static final TagKey<Block> DIRT = create("dirt").add("dirt", "grass_block", "podzol", "coarse_dirt", "rooted_dirt", "mud", "moss_block");
    public static final TagKey<Block> FLOWERS = create("flowers").add("rose_bush");
    public static final TagKey<Block> PLANKS = create("planks").add("dark_oak_planks", "spruce_planks");
    public static final TagKey<Block> WOOL = create("wool").add("white_wool", "light_gray_wool");
    public static final TagKey<Block> IMPERMEABLE = create("impermeable").add("glass");
    public static final TagKey<Block> DOORS = create("doors");
    public static final TagKey<Block> TRAPDOORS = create("trapdoors").add("oak_trapdoor");
    public static final TagKey<Block> FENCE_GATES = create("fence_gates");
    public static final TagKey<Block> BEDS = create("beds");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
