// Stand-in for the game's class net.minecraft.world.entity.ai.attributes.Attributes: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = of("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> FOLLOW_RANGE = of("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> STEP_HEIGHT = of("attribute.name.generic.step_height", 0.6, 0.0, 10.0);

    /**
     * Wraps each attribute in a direct holder without registering it, unlike the game, which
     * registers them in the attribute registry.
     */
    private static Holder<Attribute> of(String id, double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(id, defaultValue, min, max));
    }
}
