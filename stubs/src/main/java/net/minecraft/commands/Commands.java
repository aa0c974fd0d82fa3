// Stand-in for the game's class net.minecraft.commands.Commands: only what the mod calls.
package net.minecraft.commands;

public class Commands {
}
