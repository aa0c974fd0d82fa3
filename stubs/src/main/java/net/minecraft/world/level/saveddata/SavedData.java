// Stand-in for the game's class net.minecraft.world.level.saveddata.SavedData: only what the mod calls.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public record Factory<T extends SavedData>(java.util.function.Supplier<T> constructor, java.util.function.BiFunction<net.minecraft.nbt.CompoundTag, net.minecraft.core.HolderLookup.Provider, T> deserializer, net.minecraft.util.datafix.DataFixTypes type) {
    }
}
