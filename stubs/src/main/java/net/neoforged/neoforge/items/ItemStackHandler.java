// Stand-in for NeoForge's class net.neoforged.neoforge.items.ItemStackHandler: only what the mod calls.
package net.neoforged.neoforge.items;

public class ItemStackHandler {
}
