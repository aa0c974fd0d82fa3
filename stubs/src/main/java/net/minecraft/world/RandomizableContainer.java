// Stand-in for the game's class net.minecraft.world.RandomizableContainer: only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container whose contents come from a loot table when first opened (the table and seed are kept). */
public interface RandomizableContainer extends Container {
    String LOOT_TABLE_TAG = "LootTable";
    String LOOT_TABLE_SEED_TAG = "LootTableSeed";

    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    default void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        setLootTable(lootTable);
        setLootTableSeed(seed);
    }

    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer c) c.setLootTable(lootTable, random.nextLong());
    }

    default boolean tryLoadLootTable(CompoundTag tag) {
        // Any tag type under this key passes here, where the game's version only accepts a string
        // tag.
        if (!tag.contains(LOOT_TABLE_TAG)) return false;
        setLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString(LOOT_TABLE_TAG))));
        setLootTableSeed(tag.getLong(LOOT_TABLE_SEED_TAG));
        return true;
    }

    default boolean trySaveLootTable(CompoundTag tag) {
        ResourceKey<LootTable> table = getLootTable();
        if (table == null) return false;
        tag.putString(LOOT_TABLE_TAG, table.location().toString());
        long seed = getLootTableSeed();
        if (seed != 0L) tag.putLong(LOOT_TABLE_SEED_TAG, seed);
        return true;
    }
}
