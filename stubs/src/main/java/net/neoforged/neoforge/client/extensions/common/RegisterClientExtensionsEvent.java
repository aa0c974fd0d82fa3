// Stand-in for NeoForge's class net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: only what the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public class RegisterClientExtensionsEvent extends net.neoforged.bus.api.Event {
}
