// Stand-in for the game's class net.minecraft.client.DeltaTracker: only what the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
}
