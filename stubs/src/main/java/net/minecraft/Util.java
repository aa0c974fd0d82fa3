// Stand-in for the game's class net.minecraft.Util: only what the mod calls.
package net.minecraft;

public class Util {
    public static void logAndPauseIfInIde(String message) {
        System.err.println(message);
    }
}
