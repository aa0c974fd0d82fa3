// Stand-in for the game's class net.minecraft.world.level.material.FluidState: empty, or water.
package net.minecraft.world.level.material;

public final class FluidState {
    // host-internal: the two fluid states the stand-in has
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public String toString() {
        return empty ? "FluidState{empty}" : "FluidState{water}";
    }
}
