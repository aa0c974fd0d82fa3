// Stand-in for the game's class net.minecraft.client.DeltaTracker: only what the mod calls.
package net.minecraft.client;

/** Partial tick source; a lambda is enough for a host ({@code b -> 0.5f}). */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
