// Stand-in for the game's class net.minecraft.core.component.DataComponents: only what the mod calls.
package net.minecraft.core.component;

public class DataComponents {
}
