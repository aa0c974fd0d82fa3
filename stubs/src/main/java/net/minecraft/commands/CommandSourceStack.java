// Stand-in for the game's class net.minecraft.commands.CommandSourceStack: only what the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
