// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.ComputeFovModifierEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class ComputeFovModifierEvent extends net.neoforged.bus.api.Event {
}
