// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.living.LivingEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    public static class LivingJumpEvent extends LivingEvent {
    }
}
