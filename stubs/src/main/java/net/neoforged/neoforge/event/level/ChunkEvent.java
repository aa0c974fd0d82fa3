// Stand-in for NeoForge's class net.neoforged.neoforge.event.level.ChunkEvent: only what the mod calls.
package net.neoforged.neoforge.event.level;

public abstract class ChunkEvent extends net.neoforged.bus.api.Event {
    public static class Load extends ChunkEvent {
    }
}
