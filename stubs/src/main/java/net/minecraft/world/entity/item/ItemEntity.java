// Stand-in for the game's class net.minecraft.world.entity.item.ItemEntity: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A dropped stack. Falls (gravity 0.04, drag 0.98; on the ground 0.588 sideways), stops at blocks
 * (a plain ray from its position), no merging. Despawns after 6000 ticks unless its lifetime is
 * unlimited; a pick-up delay of 32767 never runs out.
 */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setUnlimitedLifetime() {
        this.age = Short.MIN_VALUE;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        move();
        if (age != Short.MIN_VALUE) age++;
        if (!level().isClientSide && (age >= LIFETIME || item.isEmpty())) discard();
    }

    private void move() {
        Vec3 v = getDeltaMovement();
        if (!onGround()) v = v.add(0.0, -0.04, 0.0);
        else v = new Vec3(v.x, Math.max(0.0, v.y - 0.04), v.z); // a grounded item slides; only a lift over gravity raises it
        if (v.lengthSqr() < 1.0E-10) {
            setDeltaMovement(Vec3.ZERO);
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(v);
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            Direction d = hit.getDirection();
            Vec3 at = hit.getLocation();
            // stop at the face; the velocity along its normal is gone
            to = new Vec3(at.x + d.getStepX() * 1.0E-3, at.y + (d == Direction.DOWN ? -1.0E-3 : 0.0), at.z + d.getStepZ() * 1.0E-3);
            v = new Vec3(d.getStepX() != 0 ? 0.0 : v.x, d.getStepY() != 0 ? 0.0 : v.y, d.getStepZ() != 0 ? 0.0 : v.z);
        }
        setPos(to.x, to.y, to.z);
        double drag = onGround() ? 0.588 : 0.98;
        setDeltaMovement(v.x * drag, v.y * 0.98, v.z * drag);
    }

    /** A touching player takes what fits in its inventory once the pick-up delay is over (server). */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0 || item.isEmpty() || isRemoved()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
