// Stand-in for NeoForge's class net.neoforged.neoforge.network.handling.IPayloadContext: only what the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
