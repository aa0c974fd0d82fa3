// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.player.PlayerInteractEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public abstract class PlayerInteractEvent extends PlayerEvent {
    public static class RightClickBlock extends PlayerInteractEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
