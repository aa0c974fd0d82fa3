// Stand-in for the game's class net.minecraft.world.level.ExplosionDamageCalculator: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class ExplosionDamageCalculator {
    /** Whether the explosion hurts this entity; the default hurts every one in reach. */
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }
}
