// Stand-in for the game's class net.minecraft.world.level.block.SoundType: a named block sound group (no sound is played).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GRAVEL = new SoundType("gravel");
    public static final SoundType GRASS = new SoundType("grass");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType SNOW = new SoundType("snow");
    public static final SoundType POWDER_SNOW = new SoundType("powder_snow");
    public static final SoundType LADDER = new SoundType("ladder");
    public static final SoundType ANVIL = new SoundType("anvil");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType CHAIN = new SoundType("chain");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
    public static final SoundType NETHER_WOOD = new SoundType("nether_wood");
    public static final SoundType NETHER_BRICKS = new SoundType("nether_bricks");
    public static final SoundType BAMBOO_WOOD = new SoundType("bamboo_wood");
    public static final SoundType CHERRY_WOOD = new SoundType("cherry_wood");
    public static final SoundType SCAFFOLDING = new SoundType("scaffolding");
    public static final SoundType ROOTED_DIRT = new SoundType("rooted_dirt");
    public static final SoundType MUD = new SoundType("mud");
    public static final SoundType MUD_BRICKS = new SoundType("mud_bricks");
    public static final SoundType MOSS = new SoundType("moss");
    public static final SoundType WET_GRASS = new SoundType("wet_grass");
    public static final SoundType TUFF = new SoundType("tuff");
    public static final SoundType CALCITE = new SoundType("calcite");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = new SoundType("deepslate_bricks");
    public static final SoundType POLISHED_DEEPSLATE = new SoundType("polished_deepslate");
    public static final SoundType BASALT = new SoundType("basalt");
    public static final SoundType COBWEB = new SoundType("cobweb");

    /**
     * Only a name is kept; the game's sound group holds volume, pitch and the break, step, place,
     * hit and fall sounds, all given to its constructor instead of a name.
     */
    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
