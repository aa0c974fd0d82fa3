// Stand-in for NeoForge's class net.neoforged.neoforge.event.tick.PlayerTickEvent: only what the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class PlayerTickEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
    public static class Post extends PlayerTickEvent {
    }
}
