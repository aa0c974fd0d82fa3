// Stand-in for the game's class net.minecraft.tags.TagKey: only what the mod calls.
package net.minecraft.tags;

public class TagKey<T> {
}
