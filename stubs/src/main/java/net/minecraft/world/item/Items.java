// Stand-in for the game's class net.minecraft.world.item.Items: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    // the correct tool for the blocks of mineable/pickaxe
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250)) {
        @Override
        public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
            // Unlike the game's iron pickaxe, this also counts blocks in its
            // incorrect-for-iron-tool tag, such as obsidian, as correct.
            return state.is(BlockTags.MINEABLE_WITH_PICKAXE);
        }
    });

    private static Item register(String path, Item item) {
        return BuiltInRegistries.byKey(Registries.ITEM).register(ResourceLocation.withDefaultNamespace(path), item);
    }
}
