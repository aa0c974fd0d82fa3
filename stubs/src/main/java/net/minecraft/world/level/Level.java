// Stand-in for the game's class net.minecraft.world.level.Level: blocks over a flat default terrain, block entities, entities, time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps set blocks in maps over a computed flat terrain and finds entities by scanning one list. A
 * client view made from a server level shares its block, block entity and chunk maps and reads the
 * server's clock.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    // host-internal: the biome every position has unless the host's biomeSource says otherwise
    public static final Holder<Biome> PLAINS = Holder.direct(
            BuiltInRegistries.byKey(Registries.BIOME).register(ResourceLocation.withDefaultNamespace("plains"), new Biome()));
    private static final int MIN_Y = -64, MAX_Y = 320;
    private static final int GROUND_Y = 63; // grass; dirt 60..62, stone below

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    // host-internal: biome of a block position (ChunkAccess keeps cells changed by fillBiomesFromNoise)
    public Function<BlockPos, Holder<Biome>> biomeSource = p -> PLAINS;
    // host-internal: the dimension key, the difficulty
    public ResourceKey<Level> dimension = OVERWORLD;
    public Difficulty difficulty = Difficulty.NORMAL;

    private final Map<Long, BlockState> blocks;
    private final Map<Long, Integer> columnTop; // highest y set in a column
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final Map<Long, ChunkAccess> chunks;
    private final List<Entity> entities = new ArrayList<>();
    // host-internal: the level whose storage a client view shares, or null
    private final Level shared;
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private long dayTime;

    protected Level() {
        this(false);
    }

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.shared = null;
        this.blocks = new HashMap<>();
        this.columnTop = new HashMap<>();
        this.blockEntities = new LinkedHashMap<>();
        this.chunks = new HashMap<>();
    }

    // host-internal: a client view of a server level: same blocks, block entities, chunks and time;
    // it sees the server's entities except players, and holds its own (the client's player)
    protected Level(Level server) {
        this.isClientSide = true;
        this.shared = server;
        this.blocks = server.blocks;
        this.columnTop = server.columnTop;
        this.blockEntities = server.blockEntities;
        this.chunks = server.chunks;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Always null here, even on a server level, where the game returns its server.
     */
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    // ---- time ----

    public long getGameTime() {
        if (shared != null) return shared.getGameTime();
        return gameTime;
    }

    public long getDayTime() {
        if (shared != null) return shared.getDayTime();
        return dayTime;
    }

    // host-internal: one tick of game and day time
    public void advanceTime() {
        gameTime++;
        dayTime++;
    }

    // host-internal
    public void setGameTime(long t) {
        gameTime = t;
    }

    public void setDayTime(long t) {
        dayTime = t;
    }

    // night is day-time 13000..22999 of each 24000-tick day
    public boolean isNight() {
        // Every dimension can have night here, unlike the game, where a dimension with fixed time
        // never does. Example: day time 37000 gives 13000, so night.
        long t = Math.floorMod(getDayTime(), 24000L);
        return t >= 13000L && t < 23000L;
    }

    // ---- blocks ----

    public int getMinBuildHeight() {
        // Fixed for every dimension here, where in the game the dimension type sets the build
        // range.
        return MIN_Y;
    }

    public int getMaxBuildHeight() {
        return MAX_Y;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_Y || y >= MAX_Y;
    }

    // the flat default terrain
    private static BlockState terrain(int y) {
        if (y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y >= GROUND_Y - 3) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : terrain(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored here: no neighbour updates, no onPlace or onRemove calls and no client
     * sync, unlike the game; only the block entity is kept in step with the new state.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        blocks.put(at.asLong(), state);
        columnTop.merge(BlockPos.asLong(at.getX(), 0, at.getZ()), at.getY(), Math::max);
        BlockEntity be = blockEntities.get(at);
        if (be != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(at);
            be.setRemoved();
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity nb = eb.newBlockEntity(at, state);
            if (nb != null) {
                nb.setLevel(this);
                blockEntities.put(at, nb);
            }
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.immutable());
    }

    // host-internal: the live block entities
    public List<BlockEntity> allBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    // host-internal: runs each block entity's ticker (EntityBlock.getTicker) once
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : allBlockEntities()) {
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, state, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    // a block event: handed to the block at once (the game queues it for the end of the tick)
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        BlockState s = getBlockState(pos);
        if (s.is(block)) s.triggerEvent(this, pos, id, param);
    }

    // one above the highest block of the column that counts for the heightmap type
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y, columnTop.getOrDefault(BlockPos.asLong(x, 0, z), MIN_Y));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--)
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        return MIN_Y;
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    // every chunk of the infinite flat world counts as loaded
    public boolean hasChunk(int cx, int cz) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkAccess getChunk(int cx, int cz) {
        return chunks.computeIfAbsent(BlockPos.asLong(cx, 0, cz), k -> new ChunkAccess(new ChunkPos(cx, cz), this));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Reads the 4x4x4 cell holding the position directly, without the game's BiomeManager
        // jitter between neighbouring cells. Example: x 37 falls in quart 9 of chunk 2.
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    // ray through the block shapes (full cubes unless a block says otherwise); first hit or a miss at the end
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tmx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * tdx;
        double tmy = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * tdy;
        double tmz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * tdz;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int guard = 0; guard < 100000; guard++) {
            BlockHitResult hit = clipBlock(ctx, p.set(x, y, z).immutable(), from, to);
            if (hit != null) return hit;
            if (tmx <= tmy && tmx <= tmz) {
                if (tmx > 1) break;
                x += sx;
                tmx += tdx;
            } else if (tmy <= tmz) {
                if (tmy > 1) break;
                y += sy;
                tmy += tdy;
            } else {
                if (tmz > 1) break;
                z += sz;
                tmz += tdz;
            }
        }
        Direction back = nearest(-dx, -dy, -dz);
        return BlockHitResult.miss(to, back, BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState s = getBlockState(pos);
        // Always takes an empty collision context, so the entity in the ClipContext never changes
        // the shapes, unlike the game.
        VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER
                ? s.getCollisionShape(this, pos, CollisionContext.empty())
                : s.getShape(this, pos, CollisionContext.empty());
        List<AABB> boxes = new ArrayList<>(shape.toAabbs());
        // Any fluid adds a full cube, whatever its height or whether it is a source, where the
        // game tests the fluid's own shape.
        if (ctx.fluid() != ClipContext.Fluid.NONE && !s.getFluidState().isEmpty()) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            Object[] r = enter(b.move(pos.getX(), pos.getY(), pos.getZ()), from, to);
            if (r != null && (double) r[0] < best) {
                best = (double) r[0];
                face = (Direction) r[1];
            }
        }
        if (face == null && best == Double.MAX_VALUE) return null;
        Vec3 at = new Vec3(from.x + (to.x - from.x) * best, from.y + (to.y - from.y) * best, from.z + (to.z - from.z) * best);
        boolean inside = face == null;
        if (inside) face = nearest(from.x - to.x, from.y - to.y, from.z - to.z);
        return new BlockHitResult(at, face, pos, inside);
    }

    // slab test: {t, face entered} with t in [0,1]; face null when 'from' is inside the box; null on a miss
    private static Object[] enter(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double t0 = 0, t1 = 1;
        Direction face = null;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
            Direction f = d[i] > 0 ? faces[i][0] : faces[i][1];
            if (a > c) { double s = a; a = c; c = s; }
            if (a > t0) { t0 = a; face = f; }
            t1 = Math.min(t1, c);
            if (t0 > t1) return null;
        }
        return new Object[] {t0, face};
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity e) {
        // Returns true even for an entity that is already in the level, where the game's server
        // level refuses a duplicate.
        if (!entities.contains(e)) entities.add(e);
        return true;
    }

    // host-internal: drops the entity from the level (Entity.discard/remove call it)
    public void removeEntity(Entity e) {
        entities.remove(e);
    }

    // host-internal: the live entities
    public List<Entity> allEntities() {
        List<Entity> l = new ArrayList<>();
        if (shared != null)
            for (Entity e : shared.allEntities()) if (!(e instanceof Player)) l.add(e);
        for (Entity e : entities) if (!e.isRemoved()) l.add(e);
        return l;
    }

    public Entity getEntity(int id) {
        for (Entity e : allEntities()) if (e.getId() == id) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> l = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) l.add(p);
        return l;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> l = new ArrayList<>();
        for (Entity e : allEntities())
            if (cls.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(cls.cast(e))) l.add(cls.cast(e));
        return l;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> l = new ArrayList<>();
        for (Entity e : allEntities())
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) l.add(e);
        return l;
    }

    // nearest non-spectator player within maxDistance (negative: any distance)
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isSpectator()) continue;
            double d = p.distanceToSqr(from.getX(), from.getY(), from.getZ());
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player p : players())
            if (!p.isSpectator() && p.isAlive() && p.distanceToSqr(x, y, z) < range * range) return true;
        return false;
    }

    // ---- effects: accepted, nothing happens ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double vx, double vy, double vz) {
    }

    // no blocks break; living entities within twice the radius are hurt, less with distance, unless the calculator spares them
    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction, ParticleOptions small, ParticleOptions large,
                             Holder<SoundEvent> sound) {
        Explosion explosion = new Explosion();
        if (isClientSide) return explosion;
        double reach = radius * 2.0;
        DamageSource hurt = damageSource != null ? damageSource : damageSources.explosion(source, null);
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class,
                new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), Entity::isAlive)) {
            // Damage falls off linearly and ignores blocks in between, unlike the game's
            // exposure-based damage. Example: radius 3 gives reach 6; an entity 3 away has d 0.5
            // and takes (1 - 0.5) * 6 * 4 = 12.
            double d = Math.sqrt(e.distanceToSqr(x, y, z)) / reach;
            if (d > 1.0 || calculator != null && !calculator.shouldDamageEntity(explosion, e)) continue;
            e.hurt(hurt, (float) ((1.0 - d) * reach * 4.0));
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE
    }
}
