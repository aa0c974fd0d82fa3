// Stand-in for the game's class net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    /** Active effects, keyed by the effect object (holders of one effect may differ). */
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    private float lastHurt;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float yBodyRot, yBodyRotO;
    public float yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        this.attributes = (supplier != null ? supplier : createLivingAttributes().build()).createInstances();
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0)
                .add(Attributes.MOVEMENT_SPEED, 0.7)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    // ---- ticking --------------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        updateSwingTime();
        if (isDeadOrDying()) tickDeath();
        if (!isRemoved() && !level().isClientSide) tickEffects();
        if (isRemoved()) return;
        updatingUsingItem();
        aiStep();
    }

    public void aiStep() {
        if (!level().isClientSide && !isDeadOrDying() && !isRemoved()) serverAiStep();
    }

    protected void serverAiStep() {
    }

    /** A dead body stays 20 ticks (deathTime counts up for the death animation), then it is removed; players stay. */
    private void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved() && !(this instanceof net.minecraft.world.entity.player.Player))
            remove(RemovalReason.KILLED);
    }

    private void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (isRemoved()) return;
            MobEffect key = inst.getEffect().value();
            if (activeEffects.get(key) != inst) continue;
            if (!inst.tick(this) && activeEffects.get(key) == inst) activeEffects.remove(key);
        }
    }

    private void updateSwingTime() {
        if (swinging) {
            swingTime++;
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    public void swing(InteractionHand hand) {
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // ---- attributes and health ------------------------------------------------------------

    /** The entity's instance of the attribute, or null when its type has none. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.getValue() : attribute.value().getDefaultValue();
    }

    public float getHealth() {
        return health;
    }

    /** Health back above 0 (a respawn) clears the death state. */
    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
        if (this.health > 0.0f) {
            dead = false;
            deathTime = 0;
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0f) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0f;
    }

    /** Armour items carry no attribute modifiers in this host. */
    public int getArmorValue() {
        return 0;
    }

    /** Damage types that skip armour (no armour wear for them). */
    private static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR = Set.of(
            DamageTypes.GENERIC, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC, DamageTypes.WITHER, DamageTypes.STARVE);

    protected static boolean bypassesArmor(DamageSource source) {
        for (ResourceKey<DamageType> k : BYPASSES_ARMOR) if (source.is(k)) return true;
        return false;
    }

    /**
     * Damage with the game's hit cooldown: within the first 10 ticks after a hit only the part of a
     * bigger hit that exceeds the last one lands. At 0 health the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved() || isDeadOrDying()) return false;
        if (amount < 0.0f) amount = 0.0f;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Armour wear (non-bypassing damage), the resistance effect (-20% a level), then NeoForge's
     * LivingDamageEvent.Pre decides the damage taken; Post reports it.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (!bypassesArmor(source)) hurtArmor(source, amount);
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null) amount = Math.max(0.0f, amount * (1.0f - 0.2f * (res.getAmplifier() + 1)));
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        float damage = pre.getNewDamage();
        if (damage != 0.0f) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
    }

    /** Durability damage to worn armour; only players wear armour out. */
    protected void hurtArmor(DamageSource source, float damage) {
    }

    /**
     * Damages the worn armour pieces (ArmorItem stacks in the armour slots) by damage/4 (at least 1)
     * after NeoForge's ArmorHurtEvent; a piece that reaches its max damage breaks.
     */
    protected void doHurtEquipment(float damage) {
        if (damage <= 0.0f) return;
        Map<EquipmentSlot, ItemStack> worn = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(slot);
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && st.getItem() instanceof ArmorItem
                    && st.isDamageableItem()) worn.put(slot, st);
        }
        if (worn.isEmpty()) return;
        ArmorHurtEvent event = NeoForge.EVENT_BUS.post(new ArmorHurtEvent(worn, this, Math.max(1.0f, damage / 4.0f)));
        if (event.isCanceled()) return;
        for (Map.Entry<EquipmentSlot, ItemStack> e : worn.entrySet()) {
            int pts = (int) event.getNewDamage(e.getKey());
            ItemStack st = e.getValue();
            if (pts <= 0 || st.isEmpty()) continue;
            st.setDamageValue(st.getDamageValue() + pts);
            if (st.getDamageValue() >= st.getMaxDamage()) {
                st.shrink(1);
                if (getItemBySlot(e.getKey()) == st) setItemSlot(e.getKey(), ItemStack.EMPTY);
            }
        }
    }

    /**
     * NeoForge's LivingDeathEvent first (cancelled: nothing happens); then the entity is dead and
     * drops what the type drops. The body is removed 20 ticks later (players stay until respawned).
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide) dropCustomDeathLoot(source);
    }

    protected void dropCustomDeathLoot(DamageSource source) {
    }

    /** A jump: vertical motion 0.42 (+0.1 a level of jump boost), a push ahead when sprinting; NeoForge's LivingJumpEvent. */
    protected void jumpFromGround() {
        MobEffectInstance boost = getEffect(MobEffects.JUMP);
        double power = 0.42 + (boost != null ? 0.1 * (boost.getAmplifier() + 1) : 0.0);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, power, v.z);
        if (isSprinting()) {
            double yaw = getYRot() * (Math.PI / 180.0);
            setDeltaMovement(getDeltaMovement().add(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        Vec3 d = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - d.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - d.z);
    }

    /** Clear line between the two eye positions (blocks that stop motion block it), up to 128 blocks. */
    public boolean hasLineOfSight(Entity e) {
        if (e.level() != level()) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(e.getX(), e.getEyeY(), e.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // ---- effects --------------------------------------------------------------------------

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or merges it into the one already there (higher amplifier / longer duration wins). */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffect key = effect.getEffect().value();
        MobEffectInstance old = activeEffects.get(key);
        if (old == null) {
            activeEffects.put(key, effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect.value()) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    // ---- equipment and hands --------------------------------------------------------------

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Starts using the stack in the hand for the item's getUseDuration ticks; each tick counts down,
     * at 0 the item's finishUsingItem result goes into that hand (on each side, as the game does).
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(usedHand);
        if (inHand != useItem && !ItemStack.isSameItem(inHand, useItem)) {
            stopUsingItem();
            return;
        }
        useItem = inHand;
        if (--useItemRemaining > 0) return;
        ItemStack used = useItem;
        ItemStack result = used.getItem().finishUsingItem(used, level(), this);
        if (result != used) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Host: the stack being used (EMPTY when none) and the ticks left. */
    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    // ---- dimensions, movement input, sounds ----------------------------------------------

    public EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    public float getVoicePitch() {
        return (random.nextFloat() - random.nextFloat()) * 0.2f + 1.0f;
    }
}
