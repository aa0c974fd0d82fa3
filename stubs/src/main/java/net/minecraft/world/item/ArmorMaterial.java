// Stand-in for the game's class net.minecraft.world.item.ArmorMaterial: only what the mod calls.
package net.minecraft.world.item;

public record ArmorMaterial(java.util.Map<ArmorItem.Type, Integer> defense, int enchantmentValue, net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> equipSound, java.util.function.Supplier<net.minecraft.world.item.crafting.Ingredient> repairIngredient, java.util.List<ArmorMaterial.Layer> layers, float toughness, float knockbackResistance) {
    /**
     * Unlike the game's Layer, no suffix or dyeable flag is kept.
     */
    public static final class Layer {
        private final net.minecraft.resources.ResourceLocation assetName;

        public Layer(net.minecraft.resources.ResourceLocation assetName) {
            this.assetName = assetName;
        }

        public net.minecraft.resources.ResourceLocation assetName() {
            return assetName;
        }
    }
}
