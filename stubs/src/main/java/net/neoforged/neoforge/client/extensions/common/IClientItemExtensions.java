// Stand-in for NeoForge's class net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: only what the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
