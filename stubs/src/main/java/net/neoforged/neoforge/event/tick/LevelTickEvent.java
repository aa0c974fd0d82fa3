// Stand-in for NeoForge's class net.neoforged.neoforge.event.tick.LevelTickEvent: only what the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class LevelTickEvent extends net.neoforged.bus.api.Event {
    public static class Post extends LevelTickEvent {
    }
}
