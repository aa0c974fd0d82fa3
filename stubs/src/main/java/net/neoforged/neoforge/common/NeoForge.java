// Stand-in for NeoForge's class net.neoforged.neoforge.common.NeoForge: only what the mod calls.
package net.neoforged.neoforge.common;

public class NeoForge {
}
