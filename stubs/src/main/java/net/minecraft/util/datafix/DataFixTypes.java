// Stand-in for the game's enum net.minecraft.util.datafix.DataFixTypes: only what the mod calls.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
