// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.player.PlayerEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    public static class PlayerLoggedInEvent extends PlayerEvent {
    }
    public static class PlayerLoggedOutEvent extends PlayerEvent {
    }
}
