// Stand-in for the game's class net.minecraft.ChatFormatting: only what the mod calls.
package net.minecraft;

public enum ChatFormatting {
    ;
}
