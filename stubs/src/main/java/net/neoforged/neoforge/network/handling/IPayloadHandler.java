// Stand-in for NeoForge's class net.neoforged.neoforge.network.handling.IPayloadHandler: only what the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> {
}
