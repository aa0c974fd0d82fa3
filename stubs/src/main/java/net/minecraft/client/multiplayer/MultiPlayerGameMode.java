// Stand-in for the game's class net.minecraft.client.multiplayer.MultiPlayerGameMode: only what the mod calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Host: true in creative (infinite items, player cannot be hurt). */
    public boolean creative;

    public boolean hasInfiniteItems() {
        return creative;
    }

    public boolean canHurtPlayer() {
        return !creative;
    }
}
