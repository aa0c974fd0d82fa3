// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event {
}
