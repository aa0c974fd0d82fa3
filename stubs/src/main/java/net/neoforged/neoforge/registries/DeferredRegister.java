// Stand-in for NeoForge's class net.neoforged.neoforge.registries.DeferredRegister: only what the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
}
