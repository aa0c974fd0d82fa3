// Stand-in for the game's class net.minecraft.util.datafix.DataFixTypes: only what the mod calls.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    ;
}
