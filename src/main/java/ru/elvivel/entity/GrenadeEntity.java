package ru.elvivel.entity;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

/**
 * Граната: отскакивает от блоков и взрывается по фитилю (~3.5 секунды).
 * Урон по живым сущностям в радиусе убывает с расстоянием и не проходит сквозь укрытие.
 * NPC рядом заранее получают сигнал уйти от гранаты.
 */
public class GrenadeEntity extends ThrowableItemProjectile {

    /**
     * Damage reaches this far and falls linearly to zero at the edge: at 4 blocks a hit deals 24 *
     * (1 - 4/8) = 12.
     */
    private static final double RADIUS = 8.0;
    /**
     * Only passed to level.explode for the visuals and sound. The damage below uses RADIUS and
     * MAX_DAMAGE.
     */
    private static final float BLAST_RADIUS = 4.0f;
    private static final float MAX_DAMAGE = 24.0f;
    /** Тики до взрыва (~3.5 с). */
    private static final int FUSE_TICKS = 70;
    /** Гравитация — граната летит по дуге. */
    public static final double GRAVITY = 0.05;

    /**
     * Counted down only on the server, so the grenade explodes on the 70th server tick after it
     * spawns.
     */
    private int fuse = FUSE_TICKS;

    public GrenadeEntity(EntityType<? extends GrenadeEntity> type, Level level) {
        super(type, level);
    }

    public GrenadeEntity(Level level, LivingEntity thrower) {
        super(ModEntities.GRENADE.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ElviVel.GRENADE.get();
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // Отскок: составляющую по нормали разворачиваем и гасим, по касательной гасим слабее.
        Vec3 v = getDeltaMovement();
        var axis = hit.getDirection().getAxis();
        if (axis == Direction.Axis.Y) {
            v = new Vec3(v.x * 0.55, -v.y * 0.3, v.z * 0.55);
        } else if (axis == Direction.Axis.X) {
            v = new Vec3(-v.x * 0.35, v.y * 0.8, v.z * 0.6);
        } else {
            v = new Vec3(v.x * 0.6, v.y * 0.8, -v.z * 0.35);
        }
        // A squared speed of 0.002 is about 0.045 blocks per tick. Anything slower is zeroed.
        if (v.lengthSqr() < 0.002) {
            // Остановилась — фиксируем на месте, иначе подпрыгивает от тряски.
            v = Vec3.ZERO;
        }
        // Отодвигаем от поверхности, чтобы граната не оказалась внутри блока.
        Vec3 p = hit.getLocation();
        var n = new Vec3(hit.getDirection().getStepX(), hit.getDirection().getStepY(), hit.getDirection().getStepZ());
        // The push is along the face normal of the hit: 0.12 off walls, but only 0.05 off floors
        // and ceilings.
        setPos(p.x + n.x * 0.12, p.y + n.y * 0.05, p.z + n.z * 0.12);
        // Reads the speed from before the bounce is applied, so the sound plays when the impact is
        // faster than 0.2 blocks per tick.
        if (getDeltaMovement().lengthSqr() > 0.04 && !level().isClientSide) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.NEUTRAL, 0.35f, 1.8f);
        }
        setDeltaMovement(v);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // От тел отскакивает назад с четвертью скорости.
        setDeltaMovement(getDeltaMovement().scale(-0.25));
    }

    @Override
    public void tick() {
        super.tick();
        // Everything after this line is server-only. Clients only move the grenade and never count
        // the fuse.
        if (level().isClientSide) return;

        fuse--;
        if (fuse <= 0) {
            explode();
            return;
        }
        // Предупреждение-паника при тике, чтобы NPC видели «граната рядом!» заранее.
        if (fuse < FUSE_TICKS - 10 && fuse % 5 == 0) {
            for (StalkerNpc npc : level().getEntitiesOfClass(StalkerNpc.class,
                    getBoundingBox().inflate(RADIUS), m -> m.isAlive())) {
                npc.avoidGrenade(position());
            }
        }
    }

    private void explode() {
        Level level = level();
        // Визуал и звук взрыва, без разрушения блоков и без его урона; урон с учётом укрытия считаем ниже.
        level.explode(this, null, new ExplosionDamageCalculator() {
                    @Override
                    public boolean shouldDamageEntity(Explosion explosion, Entity entity) { return false; }
                }, getX(), getY() + 0.2, getZ(), BLAST_RADIUS,
                false, Level.ExplosionInteraction.NONE,
                ParticleTypes.EXPLOSION, ParticleTypes.EXPLOSION_EMITTER,
                ru.elvivel.ZoneSounds.GRENADE_EXPLODE);

        // The centre is raised 0.4 so the cover traces start above the surface the grenade rests
        // on.
        Vec3 center = position().add(0, 0.4, 0);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(RADIUS), x -> x.isAlive())) {
            double d = e.position().distanceTo(center);
            // The inflated box is a cube, so this trims its corners. Distance is measured to the
            // entity's feet position.
            if (d > RADIUS) continue;
            // Укрытие: если и голова, и ноги загорожены твёрдыми блоками — осколки не долетают.
            Vec3 head = e.getEyePosition();
            BlockHitResult traceHead = level.clip(new ClipContext(center, head,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 feet = e.position().add(0, 0.3, 0);
            BlockHitResult traceFeet = level.clip(new ClipContext(center, feet,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // Cover counts only when both rays are blocked. One clear line gives full
            // distance-based damage.
            if (traceHead.getType() == HitResult.Type.BLOCK
                    && traceFeet.getType() == HitResult.Type.BLOCK) continue;

            // Without this reset, an entity still in its invulnerability window from a recent hit
            // would take no damage.
            e.invulnerableTime = 0; // граната бьёт поверх обычного cooldown'а неуязвимости
            e.hurt(damageSources().explosion(this, getOwner()),
                    (float) (MAX_DAMAGE * (1.0 - d / RADIUS)));
        }

        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ElviVel.P_SMOKE.get(), getX(), getY() + 0.5, getZ(),
                    18, 1.2, 0.6, 1.2, 0.02);
            sl.sendParticles(ElviVel.P_DEBRIS.get(), getX(), getY() + 0.3, getZ(),
                    20, 0.5, 0.4, 0.5, 0.3);
            Ballistics.hear(sl, getOwner() instanceof LivingEntity le ? le : null, position());
        }
        // Removed on the same tick it explodes, so explode() runs once.
        discard();
    }
}
