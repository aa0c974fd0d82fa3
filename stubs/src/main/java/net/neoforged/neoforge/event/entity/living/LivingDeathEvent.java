// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.living.LivingDeathEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
