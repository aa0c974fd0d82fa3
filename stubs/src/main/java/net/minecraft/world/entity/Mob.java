// Stand-in for the game's class net.minecraft.world.entity.Mob: only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Holds a mob's target, navigation and controls, and drops its equipment on death; its server AI
 * step never ticks the move or look control, unlike the game.
 */
public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<PathType, Float> pathfindingMalus = new HashMap<>();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0);
    }

    /** Server-side AI each tick: runs the mod's customServerAiStep (no goals, no pathfinding). */
    @Override
    protected void serverAiStep() {
        customServerAiStep();
    }

    protected void customServerAiStep() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean removeWhenFarAway(double distanceSqr) {
        return true;
    }

    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    public void setPathfindingMalus(PathType type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public float getPathfindingMalus(PathType type) {
        // An unset type gives 0 here, where the game falls back to the type's own default malus.
        return pathfindingMalus.getOrDefault(type, 0.0f);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Equipment drops on death with its drop chance (0.085 unless set; above 1 always). */
    @Override
    protected void dropCustomDeathLoot(DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085f);
            // The game also needs a recent player hit when the chance is 1 or less, and randomly
            // damages such a drop; this stub does neither.
            if (!stack.isEmpty() && chance > 0.0f && (chance > 1.0f || random.nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** Melee hit with the ATTACK_DAMAGE attribute, knocking back by ATTACK_KNOCKBACK. */
    public boolean doHurtTarget(Entity target) {
        // No enchantment bonus is added here, unlike the game.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        double kb = getAttributeValue(Attributes.ATTACK_KNOCKBACK);
        if (hit && kb > 0.0 && target instanceof LivingEntity le) {
            double yaw = getYRot() * (Math.PI / 180.0);
            le.knockback(kb * 0.5, Math.sin(yaw), -Math.cos(yaw));
        }
        return hit;
    }

    /** Turns yaw/pitch toward the entity, at most by the given degrees. */
    public void lookAt(Entity e, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = e.getX() - getX();
        double dz = e.getZ() - getZ();
        double dy = e instanceof LivingEntity le ? le.getEyeY() - getEyeY()
                : (e.getBoundingBox().minY + e.getBoundingBox().maxY) / 2.0 - getEyeY();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
        float pitch = (float) (-(Math.atan2(dy, h) * (180.0 / Math.PI)));
        setXRot(rotlerp(getXRot(), pitch, maxXRotIncrease));
        setYRot(rotlerp(getYRot(), yaw, maxYRotIncrease));
    }

    private static float rotlerp(float from, float to, float max) {
        float d = (to - from) % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return from + Math.max(-max, Math.min(max, d));
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Goes straight to mobInteract, skipping the game's leash and name-tag handling.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    public int getAmbientSoundInterval() {
        return 80;
    }
}
