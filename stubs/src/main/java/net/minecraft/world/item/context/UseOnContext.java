// Stand-in for the game's class net.minecraft.world.item.context.UseOnContext: only what the mod calls.
package net.minecraft.world.item.context;

public class UseOnContext {
}
