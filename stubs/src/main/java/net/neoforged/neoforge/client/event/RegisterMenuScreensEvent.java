// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterMenuScreensEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterMenuScreensEvent extends net.neoforged.bus.api.Event {
}
