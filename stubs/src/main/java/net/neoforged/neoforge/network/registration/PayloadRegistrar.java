// Stand-in for NeoForge's class net.neoforged.neoforge.network.registration.PayloadRegistrar: only what the mod calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
