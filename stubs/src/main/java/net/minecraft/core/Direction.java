// Stand-in for the game's class net.minecraft.core.Direction: only what the mod calls.
package net.minecraft.core;

public enum Direction {
    ;
    public enum Axis {
        ;
    }
    public enum Plane {
        ;
    }
}
