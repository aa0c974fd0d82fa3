// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.living.ArmorHurtEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class ArmorHurtEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
