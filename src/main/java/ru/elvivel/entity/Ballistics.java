package ru.elvivel.entity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Баллистика: пули — это снаряды, а не луч. Каждая летит своим ходом (симуляция
 * раз в тик), падает под гравитацией, теряет скорость от сопротивления воздуха.
 *
 * <p><b>Урон зависит от скорости.</b> Пуля в упор бьёт сильнее дальней, уставшей.
 * Трассы пуль шлются клиентам пакетом {@code ShotFxS2C}. Всё строго серверное.</p>
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class Ballistics {

    /** Максимальная дистанция слышимости выстрела (блоки). */
    public static final double HEARING = 56.0;

    /** Гравитация на шаг (блоков/тик²). */
    private static final double GRAVITY = 0.024525;

    /** Ниже такой доли начальной скорости пуля считается выдохшейся. */
    private static final double MIN_SPEED_FACTOR = 0.2;

    private Ballistics() {}

    /** true, пока урон наносится пулей (внутри {@code hurt}). */
    private static final ThreadLocal<Boolean> FIRING = ThreadLocal.withInitial(() -> false);

    /** true, если текущий урон нанесён пулей. */
    public static boolean firing() {
        return Boolean.TRUE.equals(FIRING.get());
    }

    /**
     * Бронебойность последней попавшей пули с учётом её скорости. Ставится перед
     * {@code hurt}, чтобы обработчик урона мог её прочитать.
     */
    private static final ThreadLocal<Float> PIERCING = ThreadLocal.withInitial(() -> 0f);

    /**
     * Read this only while firing() is true. Outside that window it still holds the last hit's
     * value.
     */
    public static float piercing() {
        return PIERCING.get();
    }

    private static final class Bullet {
        final LivingEntity shooter;
        final Weapon w;
        final Vec3 start;
        final double v0; // начальная скорость (блоков/тик)
        final double drag;
        Vec3 pos;
        Vec3 dir;
        double speed;
        double travelled;
        boolean ricochet = true;
        /** Игроки, которым эта пуля уже просвистела у головы. */
        final java.util.List<net.minecraft.world.entity.player.Player> whizzed = new java.util.ArrayList<>(1);
        int pierced;

        Bullet(LivingEntity shooter, Weapon w, Vec3 from, Vec3 dir) {
            this.shooter = shooter;
            this.w = w;
            this.start = from;
            this.pos = from;
            this.dir = dir;
            // Dividing by 20 ticks per second gives blocks per tick. For example, 700 becomes 35.
            this.v0 = w.muzzleVelocity() / 20.0;
            this.speed = v0;
            // Drag is subtracted as a fixed amount each tick, proportional to v0 rather than to
            // the current speed.
            this.drag = w.airResistance() / 20.0;
        }

        /** 1.0 у дульного среза, путь замедляет. */
        double speedFactor() {
            return speed / v0;
        }
    }

    /** Летящие пули по мирам. */
    private static final Map<ServerLevel, List<Bullet>> FLYING = new IdentityHashMap<>();

    /**
     * Выстрел: {@code w.pellets} пуль по конусу разброса. Шлёт packet трасс —
     * клиент рисует каждую пулю полётом. Звук выстрела и шум для мобов.
     *
     * @param from вылет пуль
     * @param aim  куда целит стрелок
     */
    public static void fire(LivingEntity shooter, Vec3 from, Vec3 aim, Weapon w, float spreadDeg) {
        // Only the server simulates. On a client-side level the shot does nothing: no bullets, no
        // packet, no sound.
        if (!(shooter.level() instanceof ServerLevel level)) return;
        RandomSource r = shooter.getRandom();
        Vec3 dir0 = aim.normalize();
        java.util.List<Vec3> dirs = new java.util.ArrayList<>(w.pellets);
        // The list is created before stepping. If every pellet dies on its first step, the empty
        // list stays until the next level tick removes it.
        List<Bullet> list = FLYING.computeIfAbsent(level, k -> new java.util.ArrayList<>());
        for (int i = 0; i < w.pellets; i++) {
            Vec3 dir = jitter(dir0, spreadDeg, r);
            Bullet b = new Bullet(shooter, w, from, dir);
            // Первую пулю шлём всегда, остальные — примерно треть.
            if (i == 0 || r.nextInt(3) == 0) dirs.add(dir.scale(b.v0));
            // The first step runs in the firing tick, so a point-blank hit lands at once instead
            // of a tick later.
            if (step(level, b)) list.add(b); // первый шаг сразу, уцелевшая пуля летит дальше
        }
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(shooter,
                new ru.elvivel.network.ShotFxS2C(shooter.getId(), dirs));
        // Звук выстрела своего ствола.
        Player except = shooter instanceof ServerPlayer sp ? sp : null;
        level.playSound(except, from.x, from.y, from.z,
                ru.elvivel.ZoneSounds.gun(w).shot().get(),
                shooter instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE,
                w == Weapon.VSS ? 1.6f : 4.5f, w.pitch + (r.nextFloat() - 0.5f) * 0.08f);
        hear(level, shooter, from);
    }

    /** Свист: летящая на тебя пуля рядом с головой. */
    private static final double WHIZZ_RANGE = 2.2;
    /** На такой дистанции от дула она ещё не свистит. */
    private static final double WHIZZ_MIN_TRAVEL = 4.0;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Bullet> list = FLYING.get(level);
        if (list == null) return;
        if (list.isEmpty()) {
            FLYING.remove(level);
            return;
        }
        Iterator<Bullet> it = list.iterator();
        while (it.hasNext()) {
            Bullet b = it.next();
            if (!step(level, b)) it.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        FLYING.clear();
    }

    /** Игрок вышел — GunItem забывает его состояние. */
    @SubscribeEvent
    public static void onLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        GunItem.forget(event.getEntity());
    }

    /** Шаг симуляции. @return false — пуля умерла (пора убрать). */
    private static boolean step(ServerLevel level, Bullet b) {
        double left = b.speed;
        // Малые итерации: внутри — пробитие/рикошет, свист, попадание в цель.
        for (int event = 0; event < 4 && left > 1.0e-3; event++) {
            Vec3 next = b.pos.add(b.dir.scale(left));
            // A bullet entering an unloaded chunk is discarded.
            if (!level.isLoaded(BlockPos.containing(next))) return false;

            BlockHitResult block = level.clip(new ClipContext(b.pos, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, b.shooter));
            // The entity search is cut at the block face, so targets behind a wall are not hit.
            Vec3 segEnd = block.getType() == HitResult.Type.MISS ? next : block.getLocation();

            // Entities are checked before the block, so a body in front of a wall takes the hit.
            Hit hit = firstEntity(level, b.shooter, b.pos, segEnd, null);
            // The entity being hit is passed in so it gets no whizz for the same bullet.
            nearMiss(level, b, b.pos, segEnd, hit == null ? null : hit.entity);
            if (hit != null) {
                hitEntity(level, b, hit);
                return false;
            }
            if (block.getType() == HitResult.Type.MISS) {
                b.travelled += left;
                b.pos = next;
                break;
            }
            double used = b.pos.distanceTo(segEnd);
            b.travelled += used;
            left -= used;
            b.pos = segEnd;
            // hitBlock may move pos to the exit point and turn dir. The loop then continues with
            // the remaining distance.
            if (!hitBlock(level, b, block)) return false;
        }

        // Сопротивление воздуха + гравитация.
        double slowed = Math.max(0, b.speed - b.v0 * b.drag);
        Vec3 v = b.dir.scale(slowed).add(0, -GRAVITY, 0);
        double len = v.length();
        // Guards the normalisation below against a zero-length vector.
        if (len < 1.0e-6) return false;
        b.dir = v.scale(1.0 / len);
        b.speed = len;

        // The bullet dies at 20% of v0 or after 3 × range blocks of path.
        return b.speedFactor() > MIN_SPEED_FACTOR && b.travelled < b.w.range * 3;
    }

    // --- свист пролетающей пули ---

    /**
     * Если отрезок пути пули {@code from→to} прошёл близко от головы чужого
     * игрока — свист; мобы рядом с траекторией слышат выстрел.
     */
    private static void nearMiss(ServerLevel level, Bullet b, Vec3 from, Vec3 to, Entity hit) {
        // No whizz within the first 4 blocks from the muzzle.
        if (b.travelled < WHIZZ_MIN_TRAVEL || b.shooter == null) return;
        for (ServerPlayer p : level.players()) {
            if (p == b.shooter || p == hit || b.whizzed.contains(p)) continue;
            if (distToSegment(p.getEyePosition(), from, to) >= WHIZZ_RANGE) continue;
            b.whizzed.add(p); // одному игроку — один свист за пулю
            Vec3 at = p.getEyePosition();
            level.playSound(null, at.x, at.y, at.z,
                    ru.elvivel.ZoneSounds.WHIZZ.get(), SoundSource.NEUTRAL,
                    0.6f, 0.9f + level.getRandom().nextFloat() * 0.25f);
        }
        // Пролетающая очередь тоже тычет в слух мобам.
        AABB box = new AABB(from, to).inflate(WHIZZ_RANGE + 0.3);
        for (ZoneMob m : level.getEntitiesOfClass(ZoneMob.class, box,
                x -> x != b.shooter && x != hit && x.isAlive())) {
            if (distToSegment(m.getEyePosition(), from, to) < WHIZZ_RANGE + 0.3) {
                m.onNoise(b.shooter, b.start);
            }
        }
    }

    /** Кратчайшее расстояние от точки до отрезка. */
    private static double distToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        // t is clamped to [0, 1]; a degenerate segment measures from a. For example, a=(0,0,0),
        // b=(10,0,0), p=(5,2,0) gives t=0.5 and distance 2.
        double t = len2 < 1.0e-9 ? 0 : Math.max(0, Math.min(1, p.subtract(a).dot(ab) / len2));
        return p.distanceTo(a.add(ab.scale(t)));
    }

    // --- попадание ---

    private static void hitEntity(ServerLevel level, Bullet b, Hit hit) {
        Entity e = hit.entity;
        LivingEntity shooter = b.shooter;
        DamageSource src = shooter instanceof Player p
                ? level.damageSources().playerAttack(p)
                : level.damageSources().mobAttack(shooter);

        // Урон = базовый × доля скорости (×0.8 у пробившей препятствие). Дальняя
        // пуля бьёт слабее — одинаково для игрока и для НПС.
        float dmg = (float) (b.w.damage
                * Math.min(1.0, b.speedFactor())
                * (b.pierced > 0 ? 0.8 : 1.0));

        // Попадание в голову (только по игрокам и нашим НПС) — ×2.2.
        boolean head = hit.pos.y >= e.getEyeY() - 0.22
                && (e instanceof Player || e instanceof ru.elvivel.entity.StalkerNpc);
        if (head) dmg *= 2.2f;

        // Бронебойность пули передаётся обработчику урона через флаг.
        Vec3 v = e.getDeltaMovement();
        FIRING.set(true);
        PIERCING.set(b.w.armorPiercing() * (float) Math.min(1.0, b.speedFactor()));
        try {
            // Сброс неуязвимости после прошлого удара, иначе попадания подряд теряются.
            e.invulnerableTime = 0;
            e.hurt(src, dmg);
        } finally {
            FIRING.set(false);
        }
        // Притормозить цель по горизонтали.
        e.setDeltaMovement(v.x * 0.8, v.y, v.z * 0.8);

        level.playSound(null, hit.pos.x, hit.pos.y, hit.pos.z,
                ru.elvivel.ZoneSounds.FLESH_HIT.get(), SoundSource.NEUTRAL,
                0.6f, 0.9f + level.getRandom().nextFloat() * 0.2f);
        level.sendParticles(ru.elvivel.ElviVel.P_BLOOD.get(),
                hit.pos.x, hit.pos.y, hit.pos.z, head ? 8 : 4, 0.05, 0.05, 0.05, 0.08);
        if (e instanceof ZoneMob zm) zm.onShot(shooter);
    }

    /** @return false если пуля застряла в блоке. */
    private static boolean hitBlock(ServerLevel level, Bullet b, BlockHitResult bh) {
        BlockState st = level.getBlockState(bh.getBlockPos());
        Vec3 at = bh.getLocation();
        Direction face = bh.getDirection();
        Vec3 n = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
        RandomSource r = level.getRandom();

        float resist = shootResistance(st);

        // Свободно пропускаемое (листва, шерсть, стекло, трава) — пуля идёт дальше почти без потерь.
        if (resist <= 0) {
            b.speed *= 0.92;
            b.pierced++;
            b.pos = exit(bh.getBlockPos(), at, b.dir);
            return true;
        }

        // Крошка — на любом препятствии; звук — только на первом.
        impact(level, st, at, r, b.pierced == 0);

        double cos = Math.abs(b.dir.dot(n)); // 1 = в лоб, 0 = вдоль грани
        boolean hard = resist >= 0.8f;

        // Рикошет: скользящее попадание в твёрдое.
        if (hard && b.ricochet && cos < 0.34 && r.nextFloat() < 0.7f) {
            b.ricochet = false;
            // Mirror reflection: d − 2(d·n)n.
            Vec3 refl = b.dir.subtract(n.scale(2 * b.dir.dot(n)));
            b.dir = jitter(refl, 10f, r);
            // A grazing hit (cos 0) keeps 85% of speed; cos 0.3 keeps 40%. Never less than 30%.
            b.speed *= Math.max(0.3, 0.85 - cos * 1.5);
            // Nudged off the face so the next clip does not start inside the block.
            b.pos = at.add(n.scale(0.02));
            level.playSound(null, at.x, at.y, at.z,
                    ru.elvivel.ZoneSounds.RICOCHET.get(), SoundSource.NEUTRAL,
                    0.9f, 0.9f + r.nextFloat() * 0.2f);
            return true;
        }

        // Пробитие: хватает бронебойности — идём насквозь, теряя скорость.
        float pierce = b.w.armorPiercing() * (float) b.speedFactor();
        // For example, piercing 1.2 at speed factor 0.75 gives 0.9. Against wood at 0.45, speed is
        // multiplied by 0.5.
        if (pierce > resist && b.pierced < 2) {
            b.speed *= (pierce - resist) / pierce;
            b.pierced++;
            b.pos = exit(bh.getBlockPos(), at, b.dir);
            b.dir = jitter(b.dir, 2f, r);
            return b.speedFactor() > MIN_SPEED_FACTOR;
        }

        return false; // застряла
    }

    /** Точка выхода пули с другой стороны блока (клип AABB; фолбэк — на блок вперёд). */
    private static Vec3 exit(BlockPos pos, Vec3 at, Vec3 dir) {
        // The clip runs back from a point 1.8 ahead. That is longer than the cube diagonal (about
        // 1.73), so it always starts outside the block. The 0.01 push keeps the next clip from
        // starting on the face.
        Optional<Vec3> out = new AABB(pos).clip(at.add(dir.scale(1.8)), at);
        return out.orElse(at.add(dir.scale(1.0))).add(dir.scale(0.01));
    }

    /** Сопротивление блока пуле: 0 — пролетает насквозь, 1.0 — металл. */
    private static float shootResistance(BlockState st) {
        // Checked first, so glass or replaceable blocks get 0 whatever their other properties.
        if (st.is(BlockTags.LEAVES) || st.is(BlockTags.WOOL)
                || st.is(BlockTags.IMPERMEABLE) || st.canBeReplaced()
                || st.getSoundType() == SoundType.GLASS) return 0;

        SoundType s = st.getSoundType();
        if (s == SoundType.WOOD || s == SoundType.BAMBOO_WOOD || s == SoundType.CHERRY_WOOD
                || s == SoundType.NETHER_WOOD || st.is(BlockTags.PLANKS) || st.is(BlockTags.LOGS)) return 0.45f;
        if (s == SoundType.GRAVEL || s == SoundType.SAND || s == SoundType.GRASS
                || s == SoundType.ROOTED_DIRT || s == SoundType.SNOW) return 0.7f;
        if (s == SoundType.METAL || s == SoundType.COPPER || s == SoundType.ANVIL
                || s == SoundType.NETHERITE_BLOCK || s == SoundType.CHAIN
                || s == SoundType.LANTERN) return 1.0f;

        // A destroy time of 1.5 or more gives 0.9, which counts as hard for ricochets. Anything
        // softer gives 0.6.
        float destroyTime = st.getBlock().defaultDestroyTime();
        return destroyTime >= 1.5f ? 0.9f : 0.6f;
    }

    /** Конкретный блок за пулей: крошка частиц + его собственный звук. */
    private static void impact(ServerLevel level, BlockState st, Vec3 at, RandomSource r, boolean sound) {
        if (st.isAir()) return;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, st),
                at.x, at.y, at.z, 5, 0.04, 0.04, 0.04, 0.12);
        level.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 1, 0.02, 0.02, 0.02, 0.01);
        if (sound) {
            level.playSound(null, at.x, at.y, at.z,
                    ru.elvivel.ZoneSounds.impact(st), SoundSource.NEUTRAL,
                    0.7f, 0.9f + r.nextFloat() * 0.2f);
        }
    }

    /** Выстрел слышат все живые мобы в радиусе. */
    public static void hear(ServerLevel level, LivingEntity shooter, Vec3 at) {
        // The hearing area is a box, not a sphere: ±56 horizontally, ±24 vertically. Corners reach
        // about 79 blocks.
        List<ZoneMob> mobs = level.getEntitiesOfClass(ZoneMob.class,
                new AABB(at.x - HEARING, at.y - 24, at.z - HEARING,
                        at.x + HEARING, at.y + 24, at.z + HEARING),
                mob -> mob != shooter && mob.isAlive());
        for (ZoneMob m : mobs) m.onNoise(shooter, at);
    }

    /** Вектор направления со случайным (гауссовым) отклонением масштаба {@code deg}. */
    public static Vec3 jitter(Vec3 dir, float deg, RandomSource r) {
        // Returned as given, not normalised.
        if (deg <= 0) return dir;
        // Ортонормированный базис, перпендикулярный dir.
        Vec3 up = Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 a = dir.cross(up).normalize();
        Vec3 b = dir.cross(a).normalize();
        double rad = Math.toRadians(deg);
        // Standard deviation is 0.6 × deg per axis. For example, 5° of spread gives 3°.
        double ga = r.nextGaussian() * rad * 0.6;
        double gb = r.nextGaussian() * rad * 0.6;
        return dir.add(a.scale(Math.tan(ga))).add(b.scale(Math.tan(gb))).normalize();
    }

    // --- поиск попадания (как в vanilla ProjectileUtil, но ближайший) ---

    /** Точка попадания по телу. */
    public record Hit(Entity entity, Vec3 pos) {}

    public static Hit firstEntity(ServerLevel level, Entity shooter, Vec3 from, Vec3 to, Entity ignore) {
        AABB box = new AABB(
                Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z),
                Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z)
        ).inflate(1.0);
        Hit best = null;
        double bestD = Double.MAX_VALUE;
        // The shooter is excluded by getEntities.
        for (Entity e : level.getEntities(shooter, box,
                other -> other instanceof LivingEntity && other.isAlive() && !other.isSpectator())) {
            if (e == ignore) continue;
            AABB body = e.getBoundingBox().inflate(0.12);
            // A segment starting inside the body has no entry face: the hit is at its start.
            Optional<Vec3> p = body.contains(from) ? Optional.of(from) : body.clip(from, to);
            if (p.isPresent()) {
                // The hit closest to the segment start wins, not the first one iterated.
                double d = from.distanceToSqr(p.get());
                if (d < bestD) {
                    bestD = d;
                    best = new Hit(e, p.get());
                }
            }
        }
        return best;
    }
}
