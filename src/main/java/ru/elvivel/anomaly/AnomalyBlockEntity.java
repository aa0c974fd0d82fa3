package ru.elvivel.anomaly;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.event.Blowout;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.radiation.ArtifactStats;
import ru.elvivel.radiation.Protection;
import ru.elvivel.radiation.Radiation;

/**
 * Server hazard logic + lightweight particle/sound idle effects on the client. Cooldowns and
 * timers are not saved with the block entity.
 */
public class AnomalyBlockEntity extends BlockEntity {

    /**
     * 18 000 ticks at 20 ticks per second is 900 s. At 1% per period that averages about 100
     * periods, roughly 25 hours, per artifact from the regular roll.
     */
    private static final int ARTIFACT_PERIOD = 18_000; // ~15 min per anomaly
    private static final float ARTIFACT_CHANCE = 0.01F; // 1% per period per anomaly

    public static final int EVENT_BURN = 1;
    public static final int BURN_TICKS = 100;

    private int cooldown;          // server: post-attack recharge
    private boolean tracked;       // server: registered in AnomalyTracker for detectors
    /**
     * Starts true so a freshly loaded anomaly runs at the full rate until its first presence
     * check.
     */
    private boolean playerNear = true;
    private int active;            // burner/whirligig: remaining active ticks
    /** Blowout cycle in which this anomaly already used its post-blowout artifact roll
     *  (at most one bonus roll per cycle per anomaly). */
    private long boostedCycle = -1;
    /** Client mirror of the synced burn timer: while >0 the burner shows its burst particles. */
    public int clientBurn;

    public AnomalyBlockEntity(BlockPos pos, BlockState state) {
        super(ElviVel.ANOMALY_BE.get(), pos, state);
    }

    @Override
    public boolean triggerEvent(int id, int param) {
        // param carries the burn length sent by blockEvent (BURN_TICKS, 100). Returning true marks
        // the event as handled.
        if (id == EVENT_BURN) { this.clientBurn = param; return true; }
        return super.triggerEvent(id, param);
    }

    /** Dispatches to the server or client tick for the host block's anomaly type. */
    public void tick(Level level, BlockPos pos, BlockState state) {
        // The block entity does nothing unless its host block is an AnomalyBlock, which supplies
        // the type.
        if (!(state.getBlock() instanceof AnomalyBlock block)) return;
        if (level.isClientSide) clientTick(level, pos, block.type, level.random);
        else serverTick((ServerLevel) level, pos, block.type);
    }

    @Override
    public void setRemoved() {
        if (this.level != null && !this.level.isClientSide)
            AnomalyTracker.remove(this.level, this.getBlockPos());
        // Cleared whether or not removal happened on the server, so a later serverTick on this
        // instance registers again.
        this.tracked = false; // allow re-registration if reloaded/moved back
        super.setRemoved();
    }

    // ---- server ----

    private void serverTick(ServerLevel level, BlockPos pos, AnomalyType type) {
        if (type.detectable && !tracked) {
            AnomalyTracker.add(level, pos);
            tracked = true;
        }
        // Decremented on every server tick, before any early return, so recharge time is in real
        // game ticks even while the rest is throttled.
        if (cooldown > 0) cooldown--;
        Vec3 center = new Vec3(pos.getX() + 0.5, pos.getY() + 0.1, pos.getZ() + 0.5); // hazard column above host

        // Runs before the idle throttle below, because the periodic roll only fires on one exact
        // game tick. If it ran after the throttle, that tick could be skipped.
        rollArtifact(level, pos, center, type);

        // Presence check once a second (staggered by position) for a player within 48 blocks.
        // With nobody near and nothing active, the rest only runs every 10 ticks.
        long time = level.getGameTime();
        // The low four bits of the packed position give an offset of 0..15. Each anomaly therefore
        // checks on its own phase within the 20-tick second. playerNear keeps its previous value
        // between checks.
        if ((time + (pos.asLong() & 15L)) % 20L == 0L) // stagger ~1s across anomalies, not all on one tick
            playerNear = level.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 48.0);
        // With nobody within 48 blocks and no running burst, only one tick in ten continues past
        // here. The low three bits of the position shift which tick that is. A running burst
        // (active > 0) always passes, so its countdown stays at one step per game tick.
        if (!playerNear && active == 0 && (time + (pos.asLong() & 7L)) % 10L != 0L) return;

        // Aura zones pulse once a second.
        if (type == AnomalyType.RADIATION) { if (level.getGameTime() % 20L == 0L) radiation(level, center); return; }
        if (type == AnomalyType.PSI) { if (level.getGameTime() % 20L == 0L) psi(level, center); return; }

        // active is decremented before the handler runs. The burner and whirligig handlers
        // therefore see the remaining count after this tick.
        if (active > 0) { // finish the running burst
            active--;
            if (type == AnomalyType.BURNER) burnerActive(level, center);
            if (type == AnomalyType.WHIRLIGIG) whirligigActive(level, center);
        }
        // With players nearby the entity query runs every other tick.
        if (playerNear && (time % 2L != 0L)) return;

        double r = type.radius;
        // The query box reaches r sideways and 2 blocks up and down from the host block. The
        // predicate then trims it to a circle of radius r.
        List<Entity> inside = level.getEntitiesOfClass(Entity.class,
                new AABB(pos).inflate(r, 2.0, r),
                // Horizontal range check; vertical reach comes from the box.
                e -> e.isAlive() && !e.isSpectator() && triggers(e)
                        && horizontal(e.position(), center) <= r);

        switch (type) {
            case ELECTRA -> electra(level, center, inside);
            // The burn lasts 100 ticks, but the cooldown is 160. This leaves about 60 ticks after
            // a burst ends before the burner can retrigger.
            case BURNER -> { if (cooldown == 0 && !inside.isEmpty()) {
                active = BURN_TICKS; cooldown = 160;
                // The block event syncs the burn timer to clients so they show the burst
                // particles.
                level.blockEvent(pos, this.getBlockState().getBlock(), EVENT_BURN, BURN_TICKS);
                level.playSound(null, pos, ElviVel.SND_FIREBALL_BLOW.get(), SoundSource.BLOCKS, 1.6F, 1.0F);
            } }
            case SPRINGBOARD -> springboard(level, center, inside);
            case VORTEX -> vortex(level, center, inside);
            case KISSEL -> kissel(level, center, inside);
            // Only a non-immune entity starts the whirligig, so creative players alone never set
            // it off. It also cannot retrigger while a spin is still running.
            case WHIRLIGIG -> { if (cooldown == 0 && active == 0 && inside.stream().anyMatch(e -> !immune(e))) {
                active = 50; cooldown = 120;
                level.playSound(null, pos, ElviVel.SND_GRAVY_HIT.get(), SoundSource.BLOCKS, 1.4F, 1.0F);
            } }
            default -> { } // PSI/RADIATION are pure auras: no discrete trigger logic
        }
    }

    /** Living entities and non-artifact item drops set off an anomaly. */
    private static boolean triggers(Entity e) {
        if (e instanceof LivingEntity) return true;
        // Artifact drops are left out, so an artifact lying in the zone neither sets the anomaly
        // off nor is consumed by the handlers that act on this list.
        return e instanceof ItemEntity ie && !(ie.getItem().getItem() instanceof ArtifactItem);
    }

    private static boolean immune(Entity e) {
        return e instanceof Player p && (p.isCreative() || p.isSpectator());
    }

    /** Attack context for server anomaly damage: routes protection via a thread-local the
     *  Protection handler reads when the damage map asks "which element?". */
    private static final ThreadLocal<Protection.Hit> HIT = new ThreadLocal<>();

    /** Protection hook: the element of an anomaly hit currently being applied, else null. */
    public static Protection.Hit applying() { return HIT.get(); }

    /**
     * The element is visible to the Protection handler only for the duration of this hurt call.
     * The finally block clears it even if hurt throws, so later unrelated damage on this thread
     * never sees a stale element.
     */
    private static void zoneHurt(LivingEntity living, DamageSource src, float dmg, Protection.Hit kind) {
        HIT.set(kind);
        try { living.hurt(src, dmg); } finally { HIT.remove(); }
    }

    /** Damage multiplier after worn artifact resistance (players only). */
    private static float prot(Entity e, int kind) {
        if (e instanceof Player p) {
            var a = ArtifactStats.of(p);
            // kind 0 reads electro resistance, kind 1 fire, and anything else chem. The multiplier
            // is 1 minus the resistance, so a resistance of 0.25 turns the electra's 8 damage into
            // 6.
            return 1F - (kind == 0 ? a.electro : kind == 1 ? a.fire : a.chem);
        }
        return 1F;
    }

    /** Horizontal (x,z-only) distance. */
    private static double horizontal(Vec3 a, Vec3 b) {
        double dx = a.x - b.x, dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    // ---- server-sent particles ----

    private static void burst(ServerLevel level, net.minecraft.core.particles.ParticleOptions p,
                              double x, double y, double z, int n, double sx, double sy, double sz, double sp) {
        level.sendParticles(p, x, y, z, n, sx, sy, sz, sp);
    }

    /** With count 0 the offset is sent as the particle's velocity, so it moves along (vx,vy,vz). */
    private static void dir(ServerLevel level, net.minecraft.core.particles.ParticleOptions p,
                            double x, double y, double z, double vx, double vy, double vz) {
        level.sendParticles(p, x, y, z, 0, vx, vy, vz, 1.0);
    }

    /** Short jittered arc from→to drawn out of spark particles. */
    private static void arc(ServerLevel level, RandomSource random, Vec3 a, Vec3 b) {
        int seg = 10;
        double px = a.x, py = a.y, pz = a.z;
        for (int i = 1; i <= seg; i++) {
            double k = (double) i / seg;
            // Jitter is zero on the last segment so the arc ends exactly on its target.
            double j = i == seg ? 0 : 0.28; // endpoint snaps to target, mids jitter
            double nx = a.x + (b.x - a.x) * k + (random.nextDouble() - 0.5) * j;
            double ny = a.y + (b.y - a.y) * k + (random.nextDouble() - 0.5) * j;
            double nz = a.z + (b.z - a.z) * k + (random.nextDouble() - 0.5) * j;
            // t takes the values 0, 1/3 and 2/3. A segment's end point is drawn as the next
            // segment's start, giving 30 sparks per arc.
            for (int s = 0; s < 3; s++) { // fill the gap so sparse jitter still looks continuous
                double t = s / 3.0;
                dir(level, ElviVel.P_SPARK.get(), px + (nx - px) * t, py + (ny - py) * t, pz + (nz - pz) * t,
                        0, 0, 0);
            }
            px = nx; py = ny; pz = nz;
        }
    }

    private void electra(ServerLevel level, Vec3 center, List<Entity> inside) {
        if (cooldown > 0 || inside.isEmpty()) return;
        cooldown = 40;
        // Flash at the core with the discharge.
        Vec3 core = new Vec3(center.x, center.y + 0.7, center.z);
        burst(level, ElviVel.P_GLOW.get(), core.x, core.y, core.z, 6, 0.2, 0.2, 0.2, 0.0);
        burst(level, ElviVel.P_SPARK.get(), core.x, core.y, core.z, 60, 1.2, 0.8, 1.2, 0.15);
        for (int i = 0; i < 5; i++) { // arcs radiating outward
            double a = level.random.nextDouble() * Math.PI * 2.0;
            arc(level, level.random, core,
                    new Vec3(center.x + Math.cos(a) * 2.6, center.y + level.random.nextDouble() * 1.5,
                            center.z + Math.sin(a) * 2.6));
        }
        level.playSound(null, getBlockPos(), ElviVel.SND_ELECTRA_BLAST.get(), SoundSource.BLOCKS, 1.8F, 1.0F);
        // Every entity in the list gets an arc, immune players included. Only damage and item
        // removal depend on immunity.
        for (Entity e : inside) { // an arc to each entity in the zone
            arc(level, level.random, core, new Vec3(e.getX(), e.getY() + e.getBbHeight() * 0.6, e.getZ()));
            if (e instanceof LivingEntity le && !immune(e)) {
                zoneHurt(le, level.damageSources().lightningBolt(), 8f * prot(e, 0), Protection.Hit.SHOCK);
            } else if (e instanceof ItemEntity) { // consumes the drop
                burst(level, ElviVel.P_SMOKE.get(), e.getX(), e.getY() + 0.1, e.getZ(), 3, 0.05, 0.05, 0.05, 0.01);
                e.discard();
            }
        }
    }

    /** Active burn: rising smoke, ember drift, periodic burn of everything in the column. */
    private void burnerActive(ServerLevel level, Vec3 center) {
        if (active % 4 == 0)
            dir(level, ElviVel.P_SMOKE.get(), center.x, center.y + 3.8, center.z, 0, 0.05, 0);
        if (active % 3 == 0) // drifting embers
            dir(level, ElviVel.P_MOTE.get(), center.x, center.y + 1.0, center.z,
                    (level.random.nextDouble() - 0.5) * 0.2, 0.2, (level.random.nextDouble() - 0.5) * 0.2);
        // Every 6 ticks, everything in a 3.2-wide column from 0.5 below to 4 above the center
        // catches fire. Non-living entities are set alight too.
        if (active % 6 == 0) {
            for (Entity e : level.getEntitiesOfClass(Entity.class,
                    new AABB(center.x - 1.6, center.y - 0.5, center.z - 1.6,
                            center.x + 1.6, center.y + 4.0, center.z + 1.6),
                    en -> en.isAlive() && !en.isSpectator())) {
                if (immune(e)) continue;
                e.setRemainingFireTicks(120);
                if (e instanceof LivingEntity le) zoneHurt(le, level.damageSources().inFire(), 5f * prot(e, 1), Protection.Hit.BURN);
                else if (e instanceof ItemEntity ie && !(ie.getItem().getItem() instanceof ArtifactItem)) e.discard();
            }
        }
    }

    private void springboard(ServerLevel level, Vec3 center, List<Entity> inside) {
        if (cooldown > 0 || inside.isEmpty()) return;
        cooldown = 30;
        // Compression ring + debris blooming outward.
        dir(level, ElviVel.P_WAVE.get(), center.x, center.y + 0.3, center.z, 0, 0, 0);
        for (int i = 0; i < 24; i++) { // debris flung outward in a burst
            double a = i / 24.0 * Math.PI * 2.0;
            dir(level, ElviVel.P_DEBRIS.get(), center.x, center.y + 0.2, center.z,
                    Math.cos(a) * 0.45, 0.25 + level.random.nextDouble() * 0.2, Math.sin(a) * 0.45);
        }
        burst(level, ElviVel.P_SMOKE.get(), center.x, center.y + 0.3, center.z, 8, 0.8, 0.1, 0.8, 0.02);
        level.playSound(null, getBlockPos(), ElviVel.SND_GRAVY_BLAST.get(), SoundSource.BLOCKS, 1.6F, 1.0F);
        for (Entity e : inside) {
            if (immune(e)) continue;
            double dx = e.getX() - center.x, dz = e.getZ() - center.z, d = Math.sqrt(dx * dx + dz * dz);
            // Below 0.05 blocks from the center a random direction is used. This avoids dividing
            // by a near-zero distance and still gives a horizontal fling.
            if (d < 0.05) { double a = level.random.nextDouble() * Math.PI * 2.0; dx = Math.cos(a); dz = Math.sin(a); d = 1.0; }
            // The velocity is replaced, not added. hurtMarked makes the server send the new motion
            // to the client.
            e.setDeltaMovement(dx / d * 1.3, 1.05, dz / d * 1.3);
            e.hurtMarked = true;
            // Springboard damage is a flat 5 with no artifact resistance applied.
            if (e instanceof LivingEntity le) zoneHurt(le, level.damageSources().magic(), 5.0F, Protection.Hit.STRIKE);
        }
    }

    /** Vortex: continuous inward pull, periodic blowout on cooldown when something reaches the core. */
    private void vortex(ServerLevel level, Vec3 center, List<Entity> inside) {
        for (Entity e : inside) {
            if (immune(e)) continue;
            double dx = center.x - e.getX(), dz = center.z - e.getZ();
            // Distance is floored at 0.2 so the unit vector stays bounded near the core.
            double d = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            // Entities are within r horizontally, so s runs from 0.05 at the edge to just under
            // 0.27 at the core.
            double s = 0.05 + 0.22 * (1.0 - d / AnomalyType.VORTEX.radius); // pull strengthens toward core
            // push adds to the current velocity, so the pull builds up over successive passes.
            e.push(dx / d * s, 0.02, dz / d * s);
            e.hurtMarked = true;
        }
        if (cooldown > 0) return;
        // Blowout only when something is near the core, so fleeing is possible.
        boolean core = false;
        for (Entity e : inside) if (!immune(e) && horizontal(e.position(), center) < 1.3) { core = true; break; }
        if (!core) return;
        cooldown = 70;
        // Blowout: ring + dust puff + debris flung outward.
        dir(level, ElviVel.P_WAVE.get(), center.x, center.y + 1.0, center.z, 0, 0, 0);
        burst(level, ElviVel.P_SMOKE.get(), center.x, center.y + 1.0, center.z, 30, 0.8, 1.0, 0.8, 0.05);
        for (int i = 0; i < 40; i++) {
            double a = level.random.nextDouble() * Math.PI * 2.0;
            dir(level, ElviVel.P_DEBRIS.get(), center.x, center.y + 1.0, center.z,
                    Math.cos(a) * 0.7, level.random.nextDouble() * 0.6, Math.sin(a) * 0.7);
        }
        level.playSound(null, getBlockPos(), ElviVel.SND_GRAVI_BLOWOUT.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
        for (Entity e : inside) {
            if (immune(e)) continue;
            if (horizontal(e.position(), center) > 2.5) continue; // only the close ring rips
            double dx = e.getX() - center.x, dz = e.getZ() - center.z;
            double d = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
            e.setDeltaMovement(dx / d * 1.8, 1.2, dz / d * 1.8);
            e.hurtMarked = true;
            if (e instanceof LivingEntity le) zoneHurt(le, level.damageSources().magic(), 14.0F, Protection.Hit.STRIKE);
            else e.discard(); // loose drops ripped by the gravity wave
        }
    }

    private void kissel(ServerLevel level, Vec3 center, List<Entity> inside) {
        for (Entity e : inside) {
            // Entities more than 1.2 blocks above the center, such as those jumping or flying
            // over, are ignored.
            if (immune(e) || e.getY() - center.y > 1.2) continue; // ground dweller
            if (e instanceof ItemEntity) {
                // The liquid dissolves the drop.
                burst(level, ElviVel.P_BUBBLE.get(), e.getX(), e.getY(), e.getZ(), 6, 0.15, 0.05, 0.15, 0.02);
                level.playSound(null, getBlockPos(), net.minecraft.sounds.SoundEvents.FIRE_EXTINGUISH,
                        SoundSource.BLOCKS, 0.6F, 1.4F);
                e.discard();
                continue;
            }
            if (!(e instanceof LivingEntity le)) continue;
            le.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
            // Every entity in this pass is poisoned and hurt before the cooldown is set below. The
            // 20-tick cooldown therefore gates the whole group at once.
            if (cooldown == 0) {
                le.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.POISON, 80, 1));
                zoneHurt(le, level.damageSources().magic(), 2f * prot(e, 2), Protection.Hit.CHEMICAL); // chemical resist scales the tick
                burst(level, ElviVel.P_MIST.get(), e.getX(), e.getY() + 0.3, e.getZ(), 3, 0.3, 0.2, 0.3, 0.01);
                level.playSound(null, getBlockPos(), ElviVel.SND_BUZZ_HIT.get(), SoundSource.BLOCKS, 1.2F, 1.0F);
            }
        }
        if (cooldown == 0 && !inside.isEmpty()) cooldown = 20;
    }

    /**
     * Whirligig active phase: while more than one tick remains, everything in the column is
     * spun around the center and lifted; on the last tick a blast flings it outward and down,
     * hurting and bleeding living entities and destroying anything else but artifact drops.
     */
    private void whirligigActive(ServerLevel level, Vec3 center) {
        double r = AnomalyType.WHIRLIGIG.radius;
        // Uses its own column query, 1 block below to 6 above the center. Unlike triggers(), this
        // query does not exclude artifact drops: they are spun and flung, but not destroyed.
        List<Entity> in = level.getEntitiesOfClass(Entity.class,
                new AABB(center.x - r, center.y - 1.0, center.z - r, center.x + r, center.y + 6.0, center.z + r),
                e -> e.isAlive() && !e.isSpectator() && !immune(e));
        // Debris orbiting the column.
        for (int i = 0; i < 4; i++) {
            double a = level.random.nextDouble() * Math.PI * 2, h = level.random.nextDouble() * 4.0;
            dir(level, ElviVel.P_DEBRIS.get(), center.x + Math.cos(a) * 0.9, center.y + h,
                    center.z + Math.sin(a) * 0.9, -Math.sin(a) * 0.5, 0.1, Math.cos(a) * 0.5);
        }
        // The value checked here is the remaining count after this tick's decrement.
        if (active > 1) { // spin: orbit and lift everything inside
            for (Entity e : in) {
                double dx = e.getX() - center.x, dz = e.getZ() - center.z;
                double d = Math.max(0.3, Math.sqrt(dx * dx + dz * dz));
                // Below 4 blocks above the center entities are lifted at 0.32. Above that a small
                // 0.04 keeps them hovering.
                double up = e.getY() < center.y + 4.0 ? 0.32 : 0.04; // below cloud → suck up (capture)
                // (-dz, dx)/d is the tangent, weighted 0.6. The -0.25 radial part pulls entities
                // inward.
                e.setDeltaMovement(-dz / d * 0.6 - dx / d * 0.25, up, dx / d * 0.6 - dz / d * 0.25);
                e.hurtMarked = true;
                // Fall distance is cleared every spin tick so the lift itself builds no fall
                // damage.
                e.fallDistance = 0;
                // Spin damage lands every 8 ticks.
                if (e instanceof LivingEntity le && active % 8 == 0)
                    zoneHurt(le, level.damageSources().magic(), 2.0F, Protection.Hit.STRIKE); // spin-tear
            }
            return;
        }
        // Collapse blast (one tick, the last): ring + dust.
        if (active > 0) return;
        dir(level, ElviVel.P_WAVE.get(), center.x, center.y + 2.0, center.z, 0, 0, 0);
        burst(level, ElviVel.P_SMOKE.get(), center.x, center.y + 2.0, center.z, 20, 0.6, 1.0, 0.6, 0.04);
        level.playSound(null, getBlockPos(), ElviVel.SND_MINCER_BLOWOUT.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
        for (Entity e : in) {
            double dx = e.getX() - center.x, dz = e.getZ() - center.z;
            double d = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
            e.setDeltaMovement(dx / d * 1.6, -1.2, dz / d * 1.6); // flung outward and down
            e.hurtMarked = true;
            if (e instanceof LivingEntity le) {
                // Reset invulnerability so the blast lands even right after a spin hit;
                // closer to the center hurts more.
                le.invulnerableTime = 0;
                // 60 damage within 2 blocks of the center, 24 beyond. Artifact resistance is not
                // applied here.
                zoneHurt(le, level.damageSources().magic(), d < 2.0 ? 60.0F : 24.0F, Protection.Hit.STRIKE);
                // Bleeding for 1200 ticks (60 s) at amplifier 2, applied only if the entity
                // survived the blast.
                if (le.isAlive()) le.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        ElviVel.BLEEDING, 1200, 2));
            } else if (!(e instanceof ItemEntity ie && ie.getItem().getItem() instanceof ArtifactItem)) e.discard();
        }
    }

    /** Radiation field: cumulative dose scaled by closeness, added once a second. */
    private void radiation(ServerLevel level, Vec3 center) {
        double r = AnomalyType.RADIATION.radius;
        List<Player> players = level.getEntitiesOfClass(Player.class,
                new AABB(getBlockPos()).inflate(r, 4.0, r),
                p -> p.isAlive());
        for (Player p : players) {
            // The range uses 3D distance, so height above or below the center also lowers the
            // dose.
            double d = p.position().distanceTo(center);
            if (d > r) continue;
            // For example, at half the radius k = 0.5, giving 0.15 + 1.6 × 0.25 = 0.55 per pulse.
            double k = 1.0 - d / r;
            // 0.15 at the edge up to 1.75 at the core per pulse.
            Radiation.add(p, (float) (0.15 + 1.6 * k * k));
        }
    }

    /** Psi field: psi damage rising toward the center, plus confusion and darkness closer in. */
    private void psi(ServerLevel level, Vec3 center) {
        double r = AnomalyType.PSI.radius;
        List<Player> players = level.getEntitiesOfClass(Player.class,
                new AABB(getBlockPos()).inflate(r, 6.0, r),
                p -> p.isAlive());
        for (Player p : players) {
            if (immune(p)) continue;
            if (p.hasEffect(ElviVel.PSI_BLOCK)) continue; // psi-blockade shields
            double d = p.position().distanceTo(center);
            if (d > r) continue;
            double k = 1.0 - d / r;
            // The 40-tick effect is refreshed by each 20-tick pulse, so it persists while the
            // player stays inside.
            p.addEffect(new net.minecraft.world.effect.MobEffectInstance(ElviVel.PSI_EFFECT, 40, 0, true, false, false));
            // Linear in closeness: 3 at the edge up to 12 at the center.
            ru.elvivel.radiation.Survival.psiDamage(p, (float) (3.0 + 9.0 * k));
            // Confusion applies in the inner 70% of the radius and darkness in the inner 40%. At
            // half the radius psi damage is 3 + 9 × 0.5 = 7.5.
            if (k > 0.3)
                p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.CONFUSION, 160, 0, true, false, true));
            if (k > 0.6)
                p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.DARKNESS, 60, 0, true, false, true));
        }
    }

    /**
     * Occasional artifact spawn in this anomaly's zone. Rate-limited per anomaly (one roll per
     * period, phase-staggered by position) plus one bonus roll right after a blowout; weighted
     * pick, no stacking: skips if a loose artifact already sits in this zone.
     */
    private void rollArtifact(ServerLevel level, BlockPos pos, Vec3 center, AnomalyType type) {
        var pool = ElviVel.ARTIFACTS.get(type);
        if (pool == null || pool.isEmpty()) return;
        long cycle = Blowout.cycleIndex(level.getGameTime());
        // One post-blowout bonus roll per cycle per anomaly. boostedCycle is set before the
        // roll so the bonus is spent whatever the outcome.
        boolean afterBlowout = Blowout.justEnded(level.getGameTime()) && boostedCycle != cycle;
        if (afterBlowout) {
            boostedCycle = cycle;
            // On a bonus tick the regular periodic roll is not tried, even if that tick is also
            // this anomaly's periodic slot.
            if (level.random.nextFloat() >= 0.05F) return; // 5% bonus roll
        } else {
            // floorMod keeps the offset in 0..17999 even for negative coordinates. For example,
            // pos (10, 64, 3) gives 310 + 51 + 64 = 425, so this anomaly rolls when gameTime %
            // 18000 == 17575.
            long offset = Math.floorMod(pos.getX() * 31L + pos.getZ() * 17L + pos.getY(), ARTIFACT_PERIOD);
            if ((level.getGameTime() + offset) % ARTIFACT_PERIOD != 0L) return;
            if (level.random.nextFloat() >= ARTIFACT_CHANCE) return; // rare: ~1% per 15-min period
        }
        // The radius is floored at 1 so a zero-radius type still gets a spawn area and a search
        // box. Artifacts spawn within 0.6 r of the center, but the search reaches r + 2 in every
        // direction.
        double r = Math.max(1.0, type.radius);
        List<ItemEntity> existing = level.getEntitiesOfClass(ItemEntity.class,
                new AABB(pos).inflate(r + 2.0),
                ie -> ie.getItem().getItem() instanceof ArtifactItem);
        if (!existing.isEmpty()) return; // already has an artifact out — no stacking
        RandomSource rnd = level.random;
        double a = rnd.nextDouble() * Math.PI * 2.0;
        double dist = rnd.nextDouble() * r * 0.6;
        int total = 0;
        for (var h : pool) total += h.get().artifact.weight;
        // max(1, …) keeps nextInt from receiving 0 when every weight is 0. In that case pick is 0,
        // no entry drives it below zero, and the first pool entry is used. With weights 3 and 1,
        // picks 0–2 choose the first and pick 3 chooses the second.
        int pick = rnd.nextInt(Math.max(1, total));
        ArtifactItem chosen = pool.get(0).get();
        for (var h : pool) { pick -= h.get().artifact.weight; if (pick < 0) { chosen = h.get(); break; } }
        // Spawn slightly above the host block with a small upward nudge; never despawns.
        ItemEntity e = new ItemEntity(level, center.x + Math.cos(a) * dist, center.y + 0.3,
                center.z + Math.sin(a) * dist, new ItemStack(chosen));
        e.setDeltaMovement(0, 0.1, 0);
        e.setUnlimitedLifetime();
        level.addFreshEntity(e);
        // Arrival cue.
        burst(level, ElviVel.P_GLOW.get(), e.getX(), e.getY() + 0.3, e.getZ(), 4, 0.2, 0.2, 0.2, 0.0);
    }

    // ---- client ----

    private static void addParticle(Level level, net.minecraft.core.particles.ParticleOptions p,
                                    double x, double y, double z, double vx, double vy, double vz) {
        level.addParticle(p, x, y, z, vx, vy, vz);
    }

    /** Periodic idle sound per anomaly type, phase-staggered by position so neighbouring
     *  fields don't play in unison; only played when a player is within 26 blocks. */
    private static void idleSound(Level level, BlockPos pos, AnomalyType type, double cx, double cy, double cz) {
        SoundEvent snd;
        int period;
        float vol = 0.5F, pitch = 1.0F;
        switch (type) {
            case ELECTRA -> { snd = ElviVel.SND_ELECTRA_IDLE.get(); period = 110; }
            case BURNER -> { snd = ElviVel.SND_FIREBALL_IDLE.get(); period = 99; vol = 0.25F; }
            case SPRINGBOARD -> { snd = ElviVel.SND_GRAVI_IDLE.get(); period = 112; }
            case VORTEX -> { snd = ElviVel.SND_GRAVI_IDLE.get(); period = 150; pitch = 0.75F; }
            case KISSEL -> { snd = ElviVel.SND_BUZZ_IDLE.get(); period = 107; }
            case WHIRLIGIG -> { snd = ElviVel.SND_GRAVI_IDLE.get(); period = 90; pitch = 1.25F; } // higher-pitched tone
            case PSI -> { snd = ElviVel.SND_PSY.get(); period = 800; vol = 0.9F; }
            default -> { return; } // radiation is silent
        }
        // floorMod keeps the offset in 0..period-1 for negative coordinates. Different multipliers
        // from the artifact roll keep the two schedules unrelated.
        long off = Math.floorMod(pos.getX() * 7L + pos.getZ() * 13L, period);
        if ((level.getGameTime() + off) % period != 0L) return;
        boolean near = false; // 26-block audible radius
        // 676 is 26².
        for (Player pl : level.players()) if (pl.distanceToSqr(cx, cy, cz) < 676.0) { near = true; break; }
        if (near) level.playLocalSound(cx, cy, cz, snd, SoundSource.BLOCKS, vol, pitch, false);
    }

    private static void clientTick(Level level, BlockPos pos, AnomalyType type, RandomSource random) {
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.1, cz = pos.getZ() + 0.5;
        // Skip the whole visual tick when no player is within draw distance. Psi and vortex
        // effects reach further out, so they get a wider range.
        double cull = (type == AnomalyType.PSI || type == AnomalyType.VORTEX) ? 48.0 : 36.0;
        boolean near = false;
        for (Player pl : level.players())
            if (pl.distanceToSqr(cx, cy, cz) < cull * cull) { near = true; break; }
        if (!near) {
            // The burn timer keeps counting down while culled, so a burst that started out of
            // range does not replay when a player arrives.
            if (level.getBlockEntity(pos) instanceof AnomalyBlockEntity be && be.clientBurn > 0) be.clientBurn--;
            return;
        }
        idleSound(level, pos, type, cx, cy, cz);
        switch (type) {
            case ELECTRA -> {
                if (random.nextInt(2) == 0) // unstable core
                    addParticle(level, ElviVel.P_CORE.get(),
                            cx + (random.nextDouble() - 0.5) * 0.08, cy + 0.75, cz + (random.nextDouble() - 0.5) * 0.08, 0, 0, 0);
                if (random.nextInt(3) == 0) // slow glow plume rising
                    addParticle(level, ElviVel.P_GLOW.get(),
                            cx + (random.nextDouble() - 0.5) * 0.5, cy + 0.6 + random.nextDouble() * 0.4,
                            cz + (random.nextDouble() - 0.5) * 0.5, 0, 0.005, 0);
                if (random.nextInt(2) == 0) { // scattered sparks around the core
                    double a = random.nextDouble() * Math.PI * 2.0, d = random.nextDouble() * 1.3;
                    addParticle(level, ElviVel.P_SPARK.get(), cx + Math.cos(a) * d, cy + 0.3 + random.nextDouble() * 0.9,
                            cz + Math.sin(a) * d, 0, 0, 0);
                }
                if (random.nextInt(35) == 0) { // arc from the core to a random point
                    double a = random.nextDouble() * Math.PI * 2.0, len = 1.0 + random.nextDouble() * 1.8;
                    double ax = cx, ay = cy + 0.7, az = cz;
                    double bx = cx + Math.cos(a) * len, by = cy + random.nextDouble() * 1.4, bz = cz + Math.sin(a) * len;
                    double px = ax, py = ay, pz = az;
                    for (int i = 1; i <= 8; i++) {
                        double k = i / 8.0, j = i == 8 ? 0 : 0.25;
                        double nx = ax + (bx - ax) * k + (random.nextDouble() - 0.5) * j;
                        double ny = ay + (by - ay) * k + (random.nextDouble() - 0.5) * j;
                        double nz = az + (bz - az) * k + (random.nextDouble() - 0.5) * j;
                        for (int s = 0; s < 3; s++) {
                            double t = s / 3.0;
                            addParticle(level, ElviVel.P_SPARK.get(), px + (nx - px) * t, py + (ny - py) * t, pz + (nz - pz) * t, 0, 0, 0);
                        }
                        px = nx; py = ny; pz = nz;
                    }
                    level.playLocalSound(cx, cy, cz, net.minecraft.sounds.SoundEvents.REDSTONE_TORCH_BURNOUT,
                            SoundSource.BLOCKS, 0.35F, 1.9F, false);
                }
            }
            case BURNER -> {
                if (random.nextInt(3) == 0) // smoke lifting
                    addParticle(level, ElviVel.P_SMOKE.get(),
                            cx + (random.nextDouble() - 0.5) * 1.2, cy, cz + (random.nextDouble() - 0.5) * 1.2, 0, 0.02, 0);
                if (random.nextInt(4) == 0) // embers drifting
                    addParticle(level, ElviVel.P_MOTE.get(),
                            cx + (random.nextDouble() - 0.5) * 1.4, cy + 0.1, cz + (random.nextDouble() - 0.5) * 1.4,
                            0, 0.04 + random.nextDouble() * 0.04, 0);
                if (random.nextInt(30) == 0) // centered ground flame
                    addParticle(level, ElviVel.P_FLAME.get(),
                            cx + (random.nextDouble() - 0.5) * 0.5, cy, cz + (random.nextDouble() - 0.5) * 0.5, 0, 0.03, 0);
                // The timer drops once per client tick within range, so the synced burst lasts
                // about as long as the server's 100-tick active phase.
                if (level.getBlockEntity(pos) instanceof AnomalyBlockEntity be && be.clientBurn > 0) {
                    be.clientBurn--;
                    if (random.nextInt(2) == 0) // synced burst: embers rising up the column
                        addParticle(level, ElviVel.P_MOTE.get(),
                                cx + (random.nextDouble() - 0.5) * 0.8, cy + random.nextDouble() * 3.5,
                                cz + (random.nextDouble() - 0.5) * 0.8, 0, 0.08, 0);
                }
            }
            case SPRINGBOARD -> {
                if (random.nextInt(2) == 0) { // dust lifting around the rim
                    double a = random.nextDouble() * Math.PI * 2.0, d = 0.4 + random.nextDouble() * 1.6;
                    addParticle(level, ElviVel.P_DEBRIS.get(), cx + Math.cos(a) * d, cy + 0.05 + random.nextDouble() * 0.5,
                            cz + Math.sin(a) * d, -Math.sin(a) * 0.06, 0.03, Math.cos(a) * 0.06);
                }
                if (random.nextInt(90) == 0) // slow pressure ring
                    addParticle(level, ElviVel.P_WAVE.get(), cx, cy + 0.05, cz, 0, 0, 0);
            }
            case VORTEX -> {
                for (int i = 0; i < 3; i++) { // dense spiral, swirling inward
                    // Spawn distance runs from 0.8 up to the vortex radius minus 0.2.
                    double a = random.nextDouble() * Math.PI * 2.0, d = 0.8 + random.nextDouble() * (AnomalyType.VORTEX.radius - 1.0);
                    // Each mote's velocity is 0.22 along the tangent minus 0.10 along the radius,
                    // which bends its path into an inward spiral.
                    double tang = 0.22, inward = 0.10; // strong tangential + pull = a real spiral, not radial
                    addParticle(level, i == 0 ? ElviVel.P_SMOKE.get() : ElviVel.P_DEBRIS.get(),
                            cx + Math.cos(a) * d, cy + random.nextDouble() * 1.6, cz + Math.sin(a) * d,
                            -Math.sin(a) * tang - Math.cos(a) * inward, 0.02, Math.cos(a) * tang - Math.sin(a) * inward);
                }
            }
            case KISSEL -> {
                if (random.nextInt(3) == 0) // bubbling surface
                    addParticle(level, ElviVel.P_BUBBLE.get(),
                            cx + (random.nextDouble() - 0.5) * 2.2, cy + 0.06, cz + (random.nextDouble() - 0.5) * 2.2, 0, 0, 0);
                if (random.nextInt(6) == 0) // toxic mist
                    addParticle(level, ElviVel.P_MIST.get(),
                            cx + (random.nextDouble() - 0.5) * 2.2, cy + 0.2, cz + (random.nextDouble() - 0.5) * 2.2,
                            (random.nextDouble() - 0.5) * 0.01, 0.006, (random.nextDouble() - 0.5) * 0.01);
            }
            case WHIRLIGIG -> {
                if (random.nextInt(2) == 0) { // debris orbiting the column
                    double a = random.nextDouble() * Math.PI * 2.0, d = 0.2 + random.nextDouble() * 0.7;
                    addParticle(level, ElviVel.P_DEBRIS.get(), cx + Math.cos(a) * d, cy + random.nextDouble() * 2.5,
                            cz + Math.sin(a) * d, -Math.sin(a) * 0.15, 0.05, Math.cos(a) * 0.15);
                }
                if (random.nextInt(5) == 0)
                    addParticle(level, ElviVel.P_SMOKE.get(), cx, cy + 0.2, cz, 0, 0.03, 0);
            }
            case PSI -> {
                if (random.nextInt(6) == 0) { // slowly drifting motes
                    double a = random.nextDouble() * Math.PI * 2.0, d = random.nextDouble() * 8.0;
                    addParticle(level, ElviVel.P_GLOW.get(), cx + Math.cos(a) * d, cy + 0.5 + random.nextDouble() * 2.0,
                            cz + Math.sin(a) * d, 0, 0.004, 0);
                }
            }
            case RADIATION -> {
                if (random.nextInt(25) == 0) { // rare faint motes
                    double a = random.nextDouble() * Math.PI * 2.0, d = random.nextDouble() * 4.0;
                    addParticle(level, ElviVel.P_MOTE.get(), cx + Math.cos(a) * d,
                            cy + 0.2 + random.nextDouble(), cz + Math.sin(a) * d, 0, 0.01, 0);
                }
            }
            default -> { }
        }
    }
}
