// Stand-in for the game's class net.minecraft.tags.DamageTypeTags: only what the mod calls.
package net.minecraft.tags;

public class DamageTypeTags {
}
