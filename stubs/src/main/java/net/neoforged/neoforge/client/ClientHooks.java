// Stand-in for NeoForge's class net.neoforged.neoforge.client.ClientHooks: only what the mod calls.
package net.neoforged.neoforge.client;

public class ClientHooks {
}
