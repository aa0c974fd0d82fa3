// Stand-in for the game's class net.minecraft.world.entity.LightningBolt: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A bolt lives a few ticks and is then removed; it neither burns nor damages anything here. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (--life < 0 && !level().isClientSide) discard();
    }
}
