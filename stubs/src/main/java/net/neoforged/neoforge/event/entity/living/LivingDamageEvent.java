// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.living.LivingDamageEvent: only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingDamageEvent extends LivingEvent {
    public static class Pre extends LivingDamageEvent {
    }
    public static class Post extends LivingDamageEvent {
    }
}
