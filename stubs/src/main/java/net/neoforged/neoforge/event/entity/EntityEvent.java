// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.EntityEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
}
