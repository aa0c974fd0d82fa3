// Stand-in for NeoForge's class net.neoforged.neoforge.network.PacketDistributor: only what the mod calls.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
