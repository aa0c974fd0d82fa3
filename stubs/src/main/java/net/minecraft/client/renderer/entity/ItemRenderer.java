// Stand-in for the game's class net.minecraft.client.renderer.entity.ItemRenderer: hands out a plain item model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private static final BakedModel MODEL = new BakedModel() {
    };

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return MODEL;
    }
}
