// Stand-in for the game's class net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    public int tickCount;
    /** Position at the start of the current tick. */
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    protected boolean onGround;
    public boolean hurtMarked;
    public boolean hasImpulse;
    public int invulnerableTime;
    public float fallDistance;
    private int remainingFireTicks;
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    private int airSupply = 300;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        setPos(0.0, 0.0, 0.0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- ticking --------------------------------------------------------------------------

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        checkInsideBlocks();
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        xRotO = xRot;
        yRotO = yRot;
        // Old position, old rotation and tickCount are set in baseTick here; in the game the level
        // sets them before calling tick, so they advance even when an override of tick skips
        // baseTick.
        tickCount++;
        // Only counts down by one; the game also deals fire damage every 20 ticks on the server
        // and takes four ticks at a time off fire-immune entities.
        if (remainingFireTicks > 0) remainingFireTicks--;
        updateOnGround();
    }

    /**
     * The game tells every block the box overlaps that the entity is inside it after a move; here once a
     * tick, before the old position is taken, so a move made since the last tick shows in xOld/zOld.
     */
    protected void checkInsideBlocks() {
        if (level == null || isRemoved()) return;
        AABB b = getBoundingBox();
        BlockPos lo = BlockPos.containing(b.minX + 1.0E-7, b.minY + 1.0E-7, b.minZ + 1.0E-7);
        BlockPos hi = BlockPos.containing(b.maxX - 1.0E-7, b.maxY - 1.0E-7, b.maxZ - 1.0E-7);
        for (int x = lo.getX(); x <= hi.getX(); x++)
            for (int y = lo.getY(); y <= hi.getY(); y++)
                for (int z = lo.getZ(); z <= hi.getZ(); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    level.getBlockState(p).entityInside(level, p, this);
                    if (isRemoved()) return;
                }
    }

    // ---- position, motion, rotation -------------------------------------------------------

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
        updateOnGround();
    }

    /** No physics: on the ground means a motion-blocking block right under the feet. */
    private void updateOnGround() {
        onGround = level != null
                && level.getBlockState(BlockPos.containing(getX(), getY() - 1.0E-3, getZ())).blocksMotion();
    }

    /** Places the entity without interpolation (old positions follow). */
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
        moveTo(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        this.deltaMovement = deltaMovement.add(x, y, z);
        this.hasImpulse = true;
    }

    public boolean onGround() {
        return onGround;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Clamps pitch to [-90, 90], unlike the game's setXRot, which stores any finite pitch as
        // given.
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0f, Math.min(90.0f, xRot));
    }

    /** Unit vector for the rotation (pitch xRot, yaw yRot in degrees), as the game computes it. */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * ((float) Math.PI / 180f);
        float y = -yRot * ((float) Math.PI / 180f);
        // Math.cos and Math.sin are exact here; the game's Mth versions read a lookup table, so
        // view vectors can differ in the last digits.
        float cy = (float) Math.cos(y);
        float sy = (float) Math.sin(y);
        float cp = (float) Math.cos(p);
        float sp = (float) Math.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0f ? getXRot() : xRotO + (getXRot() - xRotO) * partialTick;
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0f ? getYRot() : yRotO + (getYRot() - yRotO) * partialTick;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) {
        return distanceToSqr(v.x, v.y, v.z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.getX(), e.getY(), e.getZ());
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    // ---- size, pose, eyes -----------------------------------------------------------------

    public AABB getBoundingBox() {
        return bb;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public double getEyeY() {
        return getY() + eyeHeight;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSwimming() {
        // Always false in this stub; the game reads a flag the entity sets while swimming.
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Cobweb-like blocks: remembers the slow-down and resets the fall distance. */
    public void makeStuckInBlock(BlockState state, Vec3 speedMultiplier) {
        this.stuckSpeedMultiplier = speedMultiplier;
        this.fallDistance = 0.0f;
    }

    /** Any fluid at the feet counts as water here. */
    public boolean isInWater() {
        return !level.getFluidState(blockPosition()).isEmpty();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // ---- removal --------------------------------------------------------------------------

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean hurt(DamageSource source, float amount) {
        // The game's base hurt also returns false but first marks the entity hurt unless it is
        // invulnerable to the source; this stub leaves hurtMarked alone.
        return false;
    }

    // ---- names, tags, data ----------------------------------------------------------------

    public Component getName() {
        // Without a custom name this gives the type's toString as literal text, where the game
        // gives the entity type's translatable description.
        return customName != null ? customName : Component.literal(type.toString());
    }

    public Component getDisplayName() {
        // Plain name here; the game adds team formatting and a hover event.
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // No limit here; the game refuses new tags once an entity has 1024.
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }

    // ---- interaction, messages, sounds, drops ---------------------------------------------

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void sendSystemMessage(Component message) {
    }

    /**
     * Plays nothing; the game plays the sound at the entity's position unless the entity is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0f);
    }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id
                + ", x=" + String.format("%.2f", getX()) + ", y=" + String.format("%.2f", getY())
                + ", z=" + String.format("%.2f", getZ()) + (isRemoved() ? ", removed=" + removalReason : "") + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
