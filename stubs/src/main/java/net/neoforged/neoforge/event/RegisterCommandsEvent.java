// Stand-in for NeoForge's class net.neoforged.neoforge.event.RegisterCommandsEvent: only what the mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
