/*
 * Abstract base for the zone's pathfinding mobs that holds group state (group id, leader flag,
 * home point), which is saved to and restored from NBT. findEnemy picks a target by combining
 * around, the subclass rule isEnemy and the stealth-aware notices check. onNoise stores a point to
 * investigate for 160 ticks. standable is the shared test for a place to stand; escapeWater,
 * awayFrom and randomAround use it to choose movement points.
 */
package ru.elvivel.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.anomaly.AnomalyBlock;

/** Общая основа мобов зоны: группы, обнаружение целей, поиск проходимых точек и выход из воды. */
public abstract class ZoneMob extends PathfinderMob {

    /**
     * Random per mob, so until joinGroup or a load sets it, each mob is alone in its own group and
     * is its own leader.
     */
    protected UUID groupId = UUID.randomUUID();
    protected boolean leader = true;
    protected BlockPos home;

    protected Vec3 noisePos;     // куда идти, чтобы проверить звук
    protected long noiseUntil;

    private long waterRepathAt;

    protected ZoneMob(EntityType<? extends ZoneMob> type, Level level) {
        super(type, level);
        // вредные блоки непроходимы, клетки рядом с ними сильно штрафуются
        setPathfindingMalus(PathType.DAMAGE_OTHER, -1f);
        setPathfindingMalus(PathType.DANGER_OTHER, 24f);
        setPathfindingMalus(PathType.DAMAGE_FIRE, -1f);
        setPathfindingMalus(PathType.DANGER_FIRE, 24f);
        // вода — дорогой маршрут
        setPathfindingMalus(PathType.WATER, 8f);
    }

    public void joinGroup(UUID id, boolean asLeader, BlockPos home) {
        this.groupId = id;
        this.leader = asLeader;
        this.home = home;
    }

    public UUID groupId() {
        return groupId;
    }

    public boolean isLeader() {
        return leader;
    }

    public abstract boolean isEnemy(LivingEntity e);

    /** Услышанный шум: без цели запоминает место, чтобы его проверить. */
    public void onNoise(LivingEntity from, Vec3 pos) {
        if (getTarget() == null) {
            noisePos = pos;
            // Any new noise overwrites the old one; 160 ticks is 8 seconds at 20 ticks per second.
            noiseUntil = level().getGameTime() + 160;
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onShot(LivingEntity shooter) {
    }

    protected long now() {
        return level().getGameTime();
    }

    /** Замечает ли цель: дистанция (меньше для невидимых, крадущихся и ночью), обзор спереди или бег рядом, линия видимости. */
    protected boolean notices(LivingEntity t, double range) {
        double d = distanceTo(t);
        // Early exit against the unreduced range, before any stealth reduction.
        if (d > range) return false;
        // Reductions stack: an invisible sneaking player at night gets min(range, 4) × 0.55 × 0.7
        // ≈ 1.54, and a sneaking player at night against range 32 is only seen within 12.32.
        if (t.isInvisible()) range = Math.min(range, 4);
        if (t instanceof Player p) {
            if (p.isShiftKeyDown()) range *= 0.55;
        }
        if (level().isNight()) range *= 0.7;
        if (d > range) return false;
        // Within 6 blocks only line of sight matters; beyond that the target must be in the
        // forward arc (dot above -0.15, about 98° either side of the head yaw) or sprinting within
        // 16.
        if (d > 6) {
            Vec3 look = Vec3.directionFromRotation(0, yHeadRot);
            Vec3 to = new Vec3(t.getX() - getX(), 0, t.getZ() - getZ()).normalize();
            boolean front = look.dot(to) > -0.15;
            boolean loud = t.isSprinting() && d < 16;
            if (!front && !loud) return false;
        }
        return hasLineOfSight(t);
    }

    protected <T extends LivingEntity> List<T> around(Class<T> cls, double r) {
        // The vertical reach is always 10, whatever r is; the box is a square, and notices
        // rechecks the true distance.
        return level().getEntitiesOfClass(cls, getBoundingBox().inflate(r, 10, r),
                e -> e != this && e.isAlive());
    }

    protected LivingEntity findEnemy(double range) {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity t : around(LivingEntity.class, range)) {
            if (!isEnemy(t)) continue;
            double d = distanceToSqr(t);
            // Squared distance times 4 makes a wounded stalker count as twice as far: wounded at 5
            // (100) loses to healthy at 9 (81).
            if (t instanceof StalkerNpc sn && sn.isWounded()) d *= 4; // раненых выбирает в последнюю очередь
            // The cheaper distance test comes first, so notices and its line-of-sight check only
            // run for a candidate that would improve the best.
            if (d < bestD && notices(t, range)) {
                bestD = d;
                best = t;
            }
        }
        return best;
    }

    protected boolean validTarget(LivingEntity t, double maxDist) {
        if (t == null || !t.isAlive() || t.isRemoved()) return false;
        // Creative and spectator players are never valid, even in range.
        if (t instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        return distanceTo(t) <= maxDist;
    }

    /** Живые сородичи той же группы поблизости. */
    protected <T extends ZoneMob> List<T> mates(Class<T> cls, double r) {
        // Results must also be instances of cls; the vertical reach is fixed at 12.
        return level().getEntitiesOfClass(cls, getBoundingBox().inflate(r, 12, r),
                e -> e != this && e.isAlive() && groupId.equals(e.groupId));
    }

    protected void moveTo(Vec3 p, double speed) {
        getNavigation().moveTo(p.x, p.y, p.z, speed);
    }

    /** Точка, где можно стоять (сверху вниз от +3 до -5): твёрдая опора, два свободных блока, без жидкости и аномалии. */
    protected Vec3 standable(double x, double y, double z) {
        BlockPos base = BlockPos.containing(x, y, z);
        // Scans nine levels from top to bottom, so the highest fitting spot wins; an unloaded
        // block ends the whole search with null.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos p = base.above(dy);
            if (!level().isLoaded(p)) return null;
            BlockState below = level().getBlockState(p.below());
            BlockState at = level().getBlockState(p);
            BlockState head = level().getBlockState(p.above());
            if (below.blocksMotion() && !at.blocksMotion() && !head.blocksMotion()
                    && level().getFluidState(p).isEmpty()
                    && !(at.getBlock() instanceof AnomalyBlock)) {
                // Centered on the block in x and z, with y at the floor where the feet go.
                return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
            }
        }
        return null;
    }

    /** В воде ведёт к ближайшему сухому месту; возвращает true, пока находится в воде. */
    protected boolean escapeWater() {
        if (!isInWater()) return false;
        // Searching again is throttled to every 10 ticks, but the method still returns true on
        // each tick in water. The throttle time is not saved.
        if (now() >= waterRepathAt) {
            waterRepathAt = now() + 10;
            Vec3 best = null;
            double bestScore = Double.MAX_VALUE;
            // Rings are tried outward with 8 points each, and the search stops at the first ring
            // with any result. Candidates closer than 3 blocks are skipped. Score is squared
            // distance plus 2 per block of height change: a spot 4 across and 1 up scores 16 + 1 +
            // 2 = 19.
            for (int radius : new int[]{4, 7, 10, 13}) {
                for (int i = 0; i < 8; i++) {
                    double angle = Math.PI * 2 * i / 8;
                    double x = getX() + Math.cos(angle) * radius;
                    double z = getZ() + Math.sin(angle) * radius;
                    Vec3 candidate = standable(x, getY(), z);
                    if (candidate == null || candidate.distanceToSqr(position()) < 9) continue;
                    double score = candidate.distanceToSqr(position()) + Math.abs(candidate.y - getY()) * 2.0;
                    if (score < bestScore) {
                        bestScore = score;
                        best = candidate;
                    }
                }
                if (best != null) break;
            }
            if (best != null) {
                setPoseIf(Pose.STANDING);
                getNavigation().moveTo(best.x, best.y, best.z, 1.05);
            } else {
                // No dry spot within 13 blocks: stop, not keep the old path.
                getNavigation().stop();
            }
        }
        return true;
    }

    protected Vec3 awayFrom(Vec3 danger, double dist) {
        Vec3 d = position().subtract(danger);
        d = new Vec3(d.x, 0, d.z);
        // If the danger is at the mob's own position, a random flat direction is used, since
        // normalizing a zero vector gives no direction.
        if (d.lengthSqr() < 1.0E-4) {
            d = new Vec3(getRandom().nextDouble() - 0.5, 0, getRandom().nextDouble() - 0.5);
        }
        d = d.normalize();
        for (int i = 0; i < 6; i++) {
            // The random spread grows each try, from ±0.3 rad on the first to ±1.175 rad on the
            // sixth.
            double a = (getRandom().nextDouble() - 0.5) * (0.6 + i * 0.35);
            Vec3 dd = d.yRot((float) a);
            Vec3 p = standable(getX() + dd.x * dist, getY(), getZ() + dd.z * dist);
            if (p != null) return p;
        }
        // Fallback is the straight-line point, not checked by standable, so this method never
        // returns null.
        return position().add(d.scale(dist));
    }

    /**
     * Up to 8 random points at distance rMin to rMax from c; returns null if none can be stood on,
     * so callers must check.
     */
    protected Vec3 randomAround(Vec3 c, double rMin, double rMax) {
        for (int i = 0; i < 8; i++) {
            double a = getRandom().nextDouble() * Math.PI * 2;
            double r = rMin + getRandom().nextDouble() * (rMax - rMin);
            Vec3 p = standable(c.x + Math.cos(a) * r, c.y, c.z + Math.sin(a) * r);
            if (p != null) return p;
        }
        return null;
    }

    protected void face(LivingEntity t) {
        lookAt(t, 40, 40);
        getLookControl().setLookAt(t, 40, 40);
        // Body yaw is aligned with the new yaw so body and head turn together.
        yBodyRot = getYRot();
    }

    /** Позу ставим только если она отличается. */
    protected void setPoseIf(Pose p) {
        if (getPose() != p) setPose(p);
    }

    /** Достаёт ли атакой: по горизонтали с учётом ширины и при разнице высот меньше 2.2. */
    protected boolean inReach(LivingEntity t, double extra) {
        // Half of both widths plus extra: two mobs 0.6 wide with extra 1 reach at 1.6.
        double r = (getBbWidth() + t.getBbWidth()) * 0.5 + extra;
        double dy = Math.abs(t.getY() - getY());
        return dy < 2.2 && horizontalDist(t) <= r;
    }

    /** Расстояние в горизонтальной плоскости. */
    protected double horizontalDist(LivingEntity t) {
        double dx = t.getX() - getX(), dz = t.getZ() - getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Рядом есть хоть один игрок, не наблюдатель. */
    protected boolean nearPlayer(double r) {
        // The box grows by r on all three axes around the block position, height included.
        return !level().getEntitiesOfClass(Player.class, new AABB(blockPosition()).inflate(r),
                p -> !p.isSpectator()).isEmpty();
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        // Ignores the distance: any mob not marked persistent may despawn.
        return !isPersistenceRequired();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putUUID("SzGroup", groupId);
        tag.putBoolean("SzLeader", leader);
        // Home is packed into a long and only written when set.
        if (home != null) tag.putLong("SzHome", home.asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Without the key the random id from construction stays. A missing leader key reads as
        // false, unlike the true a new mob starts with.
        if (tag.hasUUID("SzGroup")) groupId = tag.getUUID("SzGroup");
        leader = tag.getBoolean("SzLeader");
        if (tag.contains("SzHome")) home = BlockPos.of(tag.getLong("SzHome"));
    }

    protected BlockPos homeOrHere() {
        // Set lazily on the first call and kept, so later calls return that first position even
        // after the mob moves.
        if (home == null) home = blockPosition();
        return home;
    }
}
