// Stand-in for NeoForge's class net.neoforged.neoforge.event.server.ServerStoppedEvent: only what the mod calls.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent extends net.neoforged.bus.api.Event {
}
