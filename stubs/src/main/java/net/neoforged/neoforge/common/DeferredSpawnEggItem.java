// Stand-in for NeoForge's class net.neoforged.neoforge.common.DeferredSpawnEggItem: a spawn egg whose entity type is looked up late.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class DeferredSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    // host: the entity type this egg spawns (resolved on call)
    public EntityType<? extends Mob> spawnedType() {
        return typeSupplier.get();
    }

    // host: egg colours
    public int color(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }
}
