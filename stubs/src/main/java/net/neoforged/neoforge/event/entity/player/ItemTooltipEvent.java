// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent extends PlayerEvent {
}
