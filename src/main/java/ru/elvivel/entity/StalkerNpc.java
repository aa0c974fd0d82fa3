/*
 * Runs a server-side human NPC that either fights for its faction or stays at a base as a trader,
 * and also acts as a Merchant for the trade screen. Each AI step in customServerAiStep handles, in
 * order, stun, the wounded state, water, reload completion, target validity and perception. It
 * then hands control to bandaging, grenade dodging, combat or calm behaviour. Combat picks a
 * tactic code again every few seconds, and fireControl and grenadeControl run on top of whichever
 * tactic is active. Calm mode covers noises, looting, medic help, item fetching and squad travel
 * with camps. Instances share the static DEATHS map and write to each other's fields directly.
 */
package ru.elvivel.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredHolder;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.anomaly.Structures;
import ru.elvivel.anomaly.ZoneDecorator;
import ru.elvivel.entity.mutant.Controller;
import ru.elvivel.entity.mutant.Mutant;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.item.DrugItem;
import ru.elvivel.network.TradeSyncS2C;
import ru.elvivel.poi.Outposts;
import ru.elvivel.quest.Contracts;
import ru.elvivel.trade.ZoneTradeMenu;

/**
 * Human stalker NPC: a faction fighter with squad, camp and loot behaviour,
 * or a trader stationed at a base.
 *
 * Soldier AI: perception, aim delay, burst fire with spread, cover,
 * flanking, grenades, medkits and wounded state, faction voice lines.
 */
public class StalkerNpc extends ZoneMob implements Merchant {


    /** No tactic chosen. */
    private static final int NONE = 0;
    /** Simple pressure: move in to weapon range and trade fire. */
    private static final int OPEN = 1;
    /** Find solid ground between me and the shooter, duck in between peeks. */
    private static final int COVER = 2;
    /** Back away from a melee threat. */
    private static final int KITE = 3;
    /** Circle wide and hit the target's flank. */
    private static final int FLANK = 4;
    /** Walk straight away until far enough or timed out. */
    private static final int RETREAT = 5;
    /** Hunt last known position after the target slips our sight. */
    private static final int SEARCH = 6;

    /**
     * Tactic used by every non-thinking faction, and only by them: walk at the target until it is
     * in sight within 80% of the weapon's optimal range, then stand and face it.
     */
    private static final int ADVANCE = 7;
    /**
     * Set only through camper() in replan: walk to a cover spot within 6 blocks, or hold the
     * current spot when coverPos is null, and crouch between shots.
     */
    private static final int CAMP = 8;
    /** Faction personality. */
    private final Faction faction;

    /** Corpse position to search. */
    private Vec3 corpse;
    /** >0 while searching the corpse. */
    private long corpseUntil;

    /** Recent deaths per level, newest last. */
    private record Death(Vec3 pos, long tick, Faction faction) {}
    /**
     * One list per Level, shared by all NPCs. Keys are held weakly, so a level that is no longer
     * referenced can drop its list. recordDeath appends to it, and freshCorpse prunes entries and
     * removes the one it claims, so no two NPCs loot the same body.
     */
    private static final Map<Level, List<Death>> DEATHS = new WeakHashMap<>();
    /** Tick until which the guitar is playing. */
    private long guitarUntil;

    // ── Combat personality ──
    private Weapon weapon;
    /**
     * Rounds left in the magazine. fireControl starts a reload at 0, and customServerAiStep
     * refills this to weapon.mag once reloadUntil has passed.
     */
    private int ammo;
    /**
     * Shared between self-bandaging and reviving wounded allies; initLoadout gives 1 or 2 to
     * thinking factions and 0 to the others.
     */
    private int medkits;
    /**
     * Thrown only by thinking factions through grenadeControl; die() drops each remaining one with
     * a 50% chance.
     */
    private int grenades;
    /** Loot bag: picked-up items, dropped on death. */
    private final List<ItemStack> bag = new ArrayList<>();
    /**
     * Empty until initLoadout or station assigns it; say() falls back to faction.member while it
     * is empty.
     */
    private String name = "";

    /**
     * Last known target position, written by perceive, combat (every 4 ticks), acquire and hurt;
     * SEARCH and openTick walk toward it.
     */
    private Vec3 lastSeen;
    private long lastSeenAt;
    /**
     * Cached line-of-sight result, so the raycast is not repeated every tick.
     */
    private boolean sees;
    /**
     * Earliest tick fireControl may shoot; only a fresh acquisition or a squad alert sets it,
     * which adds a reaction delay.
     */
    private long aimFrom;
    /**
     * Shots left in the current burst. Zeroing it (on stun, loss of sight, calm, a friend in the
     * line of fire) makes the next shot roll a new burst length.
     */
    private int burstLeft;
    /**
     * Shots already fired in this burst; each one adds 0.35 to the spread.
     */
    private int burstShot;
    /**
     * Tick of the next allowed shot; also used to stand up from a CAMP crouch 4 ticks early.
     */
    private long nextShot;
    /**
     * 0 when not reloading; otherwise the tick at which the magazine refills.
     */
    private long reloadUntil;

    /**
     * One of the tactic codes above; NONE and OPEN both fall to openTick.
     */
    private int tactic = NONE;
    /**
     * Tick at which combat calls replan; setting it to 0 forces a replan on the next combat tick.
     */
    private long replanAt;
    /**
     * Target spot for COVER and CAMP. findCover also reads the coverPos of nearby mates, so they
     * avoid stacking on one spot.
     */
    private Vec3 coverPos;
    /**
     * True while standing up out of cover to shoot; false while ducked.
     */
    private boolean peek;
    private long peekUntil;
    /**
     * -1, 0 or 1 sideways in openTick; 0 means hold still and maybe crouch.
     */
    private int strafeDir;
    private long strafeUntil;
    /**
     * Crouch choice for the current still spell in openTick.
     */
    private boolean crouchOpen;
    /**
     * +1 or -1, the side of the target that FLANK circles to.
     */
    private int flankSide = 1;
    /**
     * Start tick of the current tactic, used for the FLANK, RETREAT and cover-walk timeouts.
     */
    private long tacticStart;
    /**
     * Tick at which SEARCH gives up and drops the target.
     */
    private long searchUntil;

    /** Grenade cooldown and bandaging timer. */
    private long grenadeReady;
    /**
     * Above 0 while bandaging; the medkit is spent only when this tick is reached, so an
     * interrupted bandage costs nothing.
     */
    private long healUntil;
    /** Stunned until this tick. */
    private long stunUntil;
    /** Grenade to run away from. */
    private Vec3 dodgeFrom;
    /**
     * Dodge runs until this tick; customServerAiStep gives it priority over tactics.
     */
    private long dodgeUntil;
    /** Down but not out: waiting for a medic. */
    private boolean wounded;
    /**
     * Tick the NPC fell; saved as elapsed time and restored relative to the load tick.
     */
    private long woundedSince;
    /**
     * Tick of the last spoken line. shout reads it on nearby friends too, and mobInteract shares
     * the same timer.
     */
    private long lastShout;
    /** Player who attacked us; treated as an enemy until grudgeUntil. */
    private UUID grudge;
    /**
     * Expiry of the grudge; it holds a negative time-left marker between loading and the first
     * tick.
     */
    private long grudgeUntil;
    /**
     * Target as of the previous AI step; a dead target that matches it triggers the kill line.
     */
    private LivingEntity lastTarget;

    // ── Camps ──
    /** Where the current world-leg is headed. */
    private Vec3 goal;
    /** Camping until this tick; negative right after loading (time left). */
    private long campUntil;
    /**
     * Campfire block placed by this NPC as leader; followers read it to sit around it.
     */
    private BlockPos campfire;
    /**
     * Earliest tick for the next attempt to light or put out the fire, 200 ticks apart.
     */
    private long nextCampTry;
    /**
     * Goal of the finished camp; pickGoal skips sites within 30 blocks of it.
     */
    private Vec3 lastSite;
    /**
     * Tick the current goal was chosen; travel drops a goal after 6000 ticks.
     */
    private long goalSince;

    /**
     * Wander point chosen by campIdle.
     */
    private Vec3 idleSpot;
    /**
     * Next idle decision tick, shared by residentTick, zombieWander and campIdle.
     */
    private long idleUntil;
    // Squad stuff.
    private StalkerNpc helping;
    /**
     * Dropped item being walked to; lookForChores sets it and calm picks it up into the bag.
     */
    private ItemEntity fetching;
    /**
     * Cached leader UUID, rescanned by leaderNpc at most every 60 ticks.
     */
    private UUID leaderId;
    private long leaderCheck;

    /**
     * 0 for a fighter, 1 for the provisions trader, 2 for the arms trader (see buildOffers).
     */
    private int traderKind;
    /**
     * Residents stay around their base through residentTick instead of travelling, and are not
     * reported on death.
     */
    private boolean resident;
    private UUID baseId;
    /**
     * Fixed base set by station; if null, homeBasePos looks one up and caches it here.
     */
    private BlockPos homeBase;
    /**
     * Throttle for that lookup, 400 ticks apart.
     */
    private long homeBaseCheck;

    /**
     * Player with this NPC's trade screen open; die() closes it.
     */
    private Player tradingWith;
    /**
     * Built lazily by getOffers from traderKind; restock resets its used-up offers.
     */
    private MerchantOffers tradeOffers;

    /**
     * The faction comes from the entity type, so each faction is registered as its own EntityType.
     */
    public StalkerNpc(EntityType<? extends StalkerNpc> type, Level level) {
        super(type, level);
        this.faction = ModEntities.factionOf(type);
        // Avoid pathing through water.
        setPathfindingMalus(PathType.WATER, 12f);
    }

    /**
     * Per-faction max health; Zombied walk at 0.20 instead of 0.25, and a step height of 1 lets
     * NPCs walk up single blocks.
     */
    public static AttributeSupplier.Builder attributes(Faction f) {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, f.health)
                .add(Attributes.MOVEMENT_SPEED, f == Faction.ZOMBIED ? 0.20D : 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.STEP_HEIGHT, 1.0D);
    }

    public Faction faction() {
        return faction;
    }

    /** Pose used while lying wounded. */
    public static final Pose WOUNDED_POSE = Pose.DIGGING;

    /**
     * WOUNDED_POSE reuses the DIGGING pose slot, so a lying NPC gets its own flat hitbox.
     */
    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        if (pose == WOUNDED_POSE) {
            // Lying down: wide and flat, eyes near the ground.
            return EntityDimensions.scalable(1.4f, 0.5f).withEyeHeight(0.3f);
        }
        return super.getDefaultDimensions(pose);
    }

    public boolean isWounded() {
        return wounded;
    }

    public Weapon weapon() {
        return weapon;
    }

    public int traderKind() {
        return traderKind;
    }

    public boolean isResident() {
        return resident;
    }

    public UUID baseId() {
        return baseId;
    }

    /** Assigns this NPC to a base as a resident, optionally as a trader. */
    public void station(UUID base, BlockPos basePos, int kind, boolean asLeader) {
        // Makes the NPC a resident of the base. groupId becomes the base id, so leaderNpc only
        // matches members of the same base. Clearing goal stops any travel leg in progress.
        this.baseId = base;
        this.traderKind = kind;
        this.resident = true;
        this.homeBase = basePos;
        this.home = basePos;
        this.groupId = base;
        this.leader = asLeader;
        this.goal = null;
        // Traders get a trade title before a faction name; the name is kept for chat but hidden
        // above the head.
        if (kind > 0) {
            // Traders get their trade in front of the name.
            this.name = (kind == 1 ? "Снабженец " : "Оружейник ") + NpcSpeech.name(faction, getRandom());
            setCustomName(Component.literal(name).withStyle(faction.color));
            setCustomNameVisible(false); 
        }
    }

    /** Freezes the NPC for the given number of ticks. */
    public void stun(int ticks) {
        // customServerAiStep returns early until stunUntil; cutting the burst makes the next shot
        // roll a new burst length.
        stunUntil = now() + ticks;
        burstLeft = 0;
    }

    /**
     * Called lazily from customServerAiStep when weapon is null. A single roll x in 0..99 is
     * compared against cumulative thresholds; for BANDIT x = 60 fails < 30 and < 55 but passes <
     * 80, giving TOZ34.
     */
    public void initLoadout() {
        RandomSource r = getRandom();
        int x = r.nextInt(100);
        weapon = switch (faction) {
            case BANDIT -> x < 30 ? Weapon.PMM : x < 55 ? Weapon.UDP : x < 80 ? Weapon.TOZ34 : x < 92 ? Weapon.TT34 : Weapon.AK47;
            case LONER -> x < 40 ? Weapon.PMM : x < 65 ? Weapon.TT34 : x < 90 ? Weapon.TOZ34 : Weapon.AK47;
            case DUTY -> x < 40 ? Weapon.AK47 : x < 55 ? Weapon.RPK16 : x < 70 ? Weapon.IL86 : x < 85 ? Weapon.SVD : Weapon.PMM;
            case FREEDOM -> x < 25 ? Weapon.G36 : x < 50 ? Weapon.FT200M : x < 65 ? Weapon.AKM : x < 85 ? Weapon.UDP : Weapon.PKM;
            case MILITARY -> x < 45 ? Weapon.AK47 : x < 65 ? Weapon.AKM : x < 80 ? Weapon.RPK16 : x < 90 ? Weapon.SVD : Weapon.PMM;
            case ZOMBIED -> x < 35 ? Weapon.PMM : x < 70 ? Weapon.TOZ34 : Weapon.AK47;
            case MONOLITH -> x < 35 ? Weapon.VSS : x < 65 ? Weapon.SVD : x < 85 ? Weapon.AK47 : Weapon.PKM;
        };
        // Starts with a full magazine.
        ammo = weapon.mag;
        medkits = faction.thinking() ? 1 + r.nextInt(2) : 0;
        // MILITARY always carries 1 or 2 grenades, MONOLITH exactly 1, ZOMBIED none, and the rest
        // have a 35% chance of one.
        grenades = switch (faction) {
            case BANDIT -> r.nextInt(100) < 35 ? 1 : 0;
            case ZOMBIED -> 0;
            case MILITARY -> 1 + r.nextInt(2);
            case MONOLITH -> 1;
            default -> r.nextInt(100) < 35 ? 1 : 0;
        };
        name = NpcSpeech.name(faction, r);

        // Name is kept but not shown above the head.
        setCustomName(Component.literal(name).withStyle(faction.color));
        setCustomNameVisible(false);

        // A drop chance of 0 stops the held gun dropping normally; die() makes its own 35% gun
        // drop with random wear.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ElviVel.gun(weapon)));
        setDropChance(EquipmentSlot.MAINHAND, 0f);

        // Equip a faction suit, if there is one.
        String suitId = ElviVel.suitFor(faction, r.nextInt(100));
        // suitFor may return null, in which case the NPC wears no suit.
        if (suitId != null) ElviVel.SUITS.get(suitId).equip(this);
    }

    /**
     * Traders ignore faction hostility and fight only grudge-holding players, mutants and Enemy
     * mobs; fighters go by grudge, Relations and faction hostility. Players in creative or
     * spectator mode are never enemies.
     */
    @Override
    public boolean isEnemy(LivingEntity e) {
        // Traders only fight players holding a grudge, mutants and monsters.
        if (traderKind != 0) {
            if (e instanceof Player p) {
                if (p.isCreative() || p.isSpectator()) return false;
                // Between loading and the first tick grudgeUntil is negative, so this comparison
                // fails and the grudge only counts once tick has restored it.
                return grudge != null && grudge.equals(p.getUUID()) && now() < grudgeUntil;
            }
            if (e instanceof StalkerNpc) return false;
            // Zombied NPCs treat Controllers as friends; every other mutant is an enemy.
            if (e instanceof Mutant m) return faction != Faction.ZOMBIED || !(m instanceof Controller);
            return e instanceof Enemy;
        }
        if (e instanceof Player p) {
            if (p.isCreative() || p.isSpectator()) return false;
            if (grudge != null && grudge.equals(p.getUUID()) && now() < grudgeUntil) return true;
            return Relations.hostile(p, faction);
        }
        if (e instanceof StalkerNpc n) return faction.hostileTo(n.faction);
        if (e instanceof Mutant m) return faction != Faction.ZOMBIED || !(m instanceof Controller);
        return e instanceof Enemy;
    }

    /** Snipers and some soldiers hold a position instead of manoeuvring. */
    private boolean camper() {
        // True for thinking fighters with an SVD or VSS, plus about one in seven MILITARY or
        // MONOLITH fighters chosen by UUID hash. The && binds tighter than the last ||, and
        // floorMod keeps negative hash codes in 0..6, so the choice stays the same across reloads.
        return faction.thinking() && traderKind == 0
                && (weapon == Weapon.SVD || weapon == Weapon.VSS
                || (faction == Faction.MILITARY || faction == Faction.MONOLITH) && Math.floorMod(getUUID().hashCode(), 7) == 0);
    }

    /** Non-hostile NPCs and players we must not shoot through. */
    private boolean isFriend(Entity e) {
        // Used only by fireControl to hold fire when a friend blocks the shot; mobs and other
        // entities are never friends.
        if (e instanceof StalkerNpc n) return !faction.hostileTo(n.faction);
        if (e instanceof Player p) return !isEnemy(p);
        return false;
    }

    // ─────────────────────────────── brain ───────────────────────────────

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Clears sideways input left over from a previous strafe, so sideways movement only
        // happens on ticks where openTick asks for it.
        setXxa(0f);
        // Covers NPCs that reach the AI without a loadout, such as ones loaded without a known
        // weapon id.
        if (weapon == null) initLoadout();
        long t = now();
        // Stunned: stand still and look around blankly.
        if (t < stunUntil) {
            getNavigation().stop();
            setAggressive(false);
            // Gazes at a random nearby point every 8th tick while stunned.
            if ((tickCount & 7) == 0) {
                getLookControl().setLookAt(getX() + getRandom().nextGaussian() * 4,
                        getEyeY() + getRandom().nextGaussian(), getZ() + getRandom().nextGaussian() * 4);
            }
            return;
        }
        if (wounded) {
            woundedTick(t);
            return;
        }
        // escapeWater returning true takes over the whole step.
        if (escapeWater()) return;
        // Reload finishes here, before combat, so fireControl sees the full magazine on the same
        // tick.
        if (reloadUntil > 0 && t >= reloadUntil) {
            ammo = weapon.mag;
            reloadUntil = 0;
        }
        LivingEntity tg = getTarget();
        // The target died while it was the target last step; thinking NPCs call out the kill half
        // the time.
        if (tg != null && !tg.isAlive() && tg == lastTarget && faction.thinking() && getRandom().nextBoolean()) {
            shout(NpcSpeech.KILL, 0);
        }
        // Drops targets that fail validTarget within 80 blocks, and resets the tactic so the next
        // fight starts from a fresh plan.
        if (tg != null && !validTarget(tg, 80)) {
            setTarget(null);
            tg = null;
            tactic = NONE;
        }
        lastTarget = tg;

        // Perception every 8 ticks, staggered by entity id.
        if (((tickCount + getId()) % 8) == 0) perceive(tg, t);
        tg = getTarget(); // may have changed

        // Bandaging in progress: stay crouched until done.
        if (healUntil > 0) {
            getNavigation().stop();
            setPoseIf(Pose.CROUCHING);
            if (t >= healUntil) {
                // Restores 14 health and only now spends the medkit.
                heal(14f);
                medkits--;
                healUntil = 0;
            }
            return;
        }
        // Starts bandaging when a thinking NPC has a medkit, is below 45% health, and is not in an
        // active exchange: no target, target unseen for over 30 ticks, or ducked in cover. With
        // max health 20 that means below 9. Bandaging lasts 30 ticks.
        if (faction.thinking() && medkits > 0 && getHealth() < getMaxHealth() * 0.45f && (tg == null || t - lastSeenAt > 30 || tactic == COVER && !peek)) {
            healUntil = t + 30;
            playSound(ElviVel.SND_MED_BANDAGE.get(), 0.8f, 1f);
            return;
        }
        // Dodging a grenade matters more than any plan.
        if (t < dodgeUntil && dodgeFrom != null) {
            setPoseIf(Pose.STANDING);
            // Re-aims the flee path every 8 ticks, 9 blocks away from the grenade at speed 1.35.
            if ((tickCount & 7) == 0) moveTo(awayFrom(dodgeFrom, 9), 1.35);
            return;
        }
        // Step away from nearby anomalies.
        avoidAnomalies();
        // Traders skip chasing beyond 26 blocks, so they drop far targets and go back to their
        // post.
        if (traderKind != 0) {
            // Traders don't chase far from their post.
            if (tg != null && distanceTo(tg) > 26) {
                // Clears the target so the trader returns to traderIdle this same step.
                setTarget(null);
                tg = null;
                tactic = NONE;
            }
            if (tg != null) {
                setAggressive(true);
                combat(tg, t);
            } else {
                setAggressive(false);
                burstLeft = 0;
                traderIdle(t);
            }
            return;
        }
        if (tg != null) {
            setAggressive(true);
            combat(tg, t);
        } else {
            setAggressive(false);
            burstLeft = 0;
            calm(t);
        }
    }

    // ── Perception ──

    private void perceive(LivingEntity tg, long t) {
        // Refresh sight of the current target.
        if (tg != null) {
            // Only the current target's sight is refreshed here; combat also refreshes it every 4
            // ticks.
            sees = hasLineOfSight(tg);
            if (sees) {
                lastSeen = tg.position();
                lastSeenAt = t;
            }
        }
        // Look for an enemy in sight, else a mutant nearby at half range.
        double range = faction == Faction.ZOMBIED ? 26 : faction == Faction.MONOLITH ? 48 : 40;
        LivingEntity e = findEnemy(range);
        // Fallback for thinking NPCs: a hostile mutant within half the range, found without a
        // sight check.
        if (e == null) e = smellMutant(range * 0.5);
        if (e == null) return;
        // With no target the find is treated as a new spot and called out.
        if (tg == null) {
            acquire(e, true);
        } else if (e != tg && (t - lastSeenAt > 40 || distanceToSqr(e) < distanceToSqr(tg) * 0.35)) {
            // Switches when the current target has been unseen for over 40 ticks, or the new enemy
            // is much closer: squared distance under 0.35 of the current one, so about 0.59 of it.
            // With the current target 20 blocks away (400), the new one must be within about 11.8
            // blocks.
            acquire(e, false);
        }
    }

    /**
     * Nearest hostile mutant within range; bestD starts at range squared, so anything outside it
     * is never chosen.
     */
    private LivingEntity smellMutant(double range) {
        if (!faction.thinking()) return null;
        Mutant best = null;
        // Only thinking factions can sense mutants this way.
        double bestD = range * range;
        for (Mutant m : around(Mutant.class, range)) {
            if (!isEnemy(m)) continue;
            double d = distanceToSqr(m);
            if (d < bestD) {
                bestD = d;
                best = m;
            }
        }
        return best;
    }

    private void acquire(LivingEntity e, boolean shoutIt) {
        long t = now();
        // Checked before setTarget, because the reaction delay only applies to a new engagement.
        boolean fresh = getTarget() == null;
        // Reaction delay depends on the faction.
        setTarget(e);
        lastSeen = e.position();
        lastSeenAt = t;
        sees = true;
        // Reaction delay in ticks; Monolith is quickest and Zombied slowest.
        int reaction = switch (faction) {
            case BANDIT -> 16;
            case MILITARY -> 8;
            case DUTY, FREEDOM -> 10;
            case MONOLITH -> 6;
            case ZOMBIED -> 22;
            default -> 13;
        };
        // For MILITARY the first shot comes 8 to 19 ticks after acquisition. When switching
        // targets aimFrom is not moved, so the NPC can fire at the new target at once.
        if (fresh) aimFrom = t + reaction + getRandom().nextInt(12);
        // Forces a fresh tactic for the new target.
        replanAt = 0;
        if (getPose() == Pose.SITTING) setPose(Pose.STANDING);
        if (shoutIt && faction.thinking()) shout(e instanceof Mutant ? NpcSpeech.SPOT_MUTANT : NpcSpeech.spotLines(faction), 0);
        // Alert idle squad mates to the same target.
        for (StalkerNpc m : mates(StalkerNpc.class, 48)) {
            if (m.getTarget() == null && !m.wounded) {
                m.setTarget(e);
                m.lastSeen = e.position();
                m.lastSeenAt = t;
                m.aimFrom = t + reaction + 10 + m.getRandom().nextInt(20);
                m.replanAt = 0;
                if (m.getPose() == Pose.SITTING) m.setPose(Pose.STANDING);
            }
        }
    }

    // ── Combat ──

    private void combat(LivingEntity tg, long t) {
        if (getPose() == Pose.SITTING) setPose(Pose.STANDING);
        // Line of sight is rechecked every 4 ticks.
        if ((tickCount & 3) == 0) {
            // Same sight update as in perceive, but every 4 ticks while fighting.
            sees = hasLineOfSight(tg);
            if (sees) {
                lastSeen = tg.position();
                lastSeenAt = t;
            }
        }
        double d = distanceTo(tg);
        // Ticks since the target was last seen; grows while sight is blocked.
        long unseen = t - lastSeenAt;

        // Target lost: go search.
        if (unseen > 200 && tactic != SEARCH) {
            // After 200 unseen ticks the NPC goes to the last known position; the check on tactic
            // keeps this from running again during the search.
            tactic = SEARCH;
            // The search lasts 300 to 499 ticks.
            searchUntil = t + 300 + getRandom().nextInt(200);
            if (lastSeen != null) moveTo(lastSeen, faction.thinking() ? 0.95 : 0.7);
            if (faction.thinking() && isLeader()) shout(NpcSpeech.LOST, 0);
        }
        if (tactic == SEARCH) {
            if (sees) {
                tactic = NONE;
                replanAt = 0;
            } else {
                setPoseIf(Pose.STANDING);
                // Once the path ends, the NPC walks to random points 2 to 9 blocks around the last
                // sighting every 16 ticks.
                if (getNavigation().isDone() && lastSeen != null && (tickCount & 15) == 0) {
                    Vec3 p = randomAround(lastSeen, 2, 9);
                    if (p != null) moveTo(p, 0.8);
                }
                // The search failed, so the target is dropped and the NPC goes back to calm.
                if (t > searchUntil) {
                    setTarget(null);
                    tactic = NONE;
                }
                return;
            }
        }
        // Out of medkits and badly hurt: retreat.
        if (faction.retreatAt > 0 && medkits <= 0 && getHealth() < getMaxHealth() * faction.retreatAt && tactic != RETREAT) {
            // Only when retreatAt is above 0 and medkits are gone. Replan is skipped while
            // retreating, so RETREAT lasts until its distance or time check ends it.
            tactic = RETREAT;
            tacticStart = t;
            shout(NpcSpeech.RETREAT, 0);
        }
        // Periodically pick a new tactic.
        if (tactic != RETREAT && t >= replanAt) replan(tg, d, t);

        // Movement for the tactic; fireControl and grenadeControl run after it whatever the tactic
        // is.
        switch (tactic) {
            case COVER -> coverTick(tg, t);
            case KITE -> {
                setPoseIf(Pose.STANDING);
                // Moves 7 blocks away from the melee mutant every 8 ticks at speed 1.25.
                if ((tickCount & 7) == 0) moveTo(awayFrom(tg.position(), 7), 1.25);
                // Once the gap is over 10 blocks, a replan chooses a normal tactic.
                if (d > 10) replanAt = 0; // gap opened, replan
            }
            case FLANK -> {
                setPoseIf(Pose.STANDING);
                // Horizontal vector from this NPC to the target.
                Vec3 to = new Vec3(tg.getX() - getX(), 0, tg.getZ() - getZ());
                // Perpendicular in the horizontal plane, 10 blocks long on flankSide.
                Vec3 perp = new Vec3(-to.z, 0, to.x).normalize().scale(flankSide * 10);
                // Flank point: 10 blocks to the side of the target and 4 back toward us. Standing
                // at the origin with the target at (20,0,0) and flankSide 1, the point is
                // (16,0,10).
                Vec3 fp = tg.position().add(perp).add(to.normalize().scale(-4));
                if ((tickCount & 15) == 0) moveTo(fp, 1.15);
                // Reached, or 140 ticks gone: fight in the open and hold that for 60 ticks.
                if (position().distanceTo(fp) < 2.5 || t - tacticStart > 140) {
                    tactic = OPEN;
                    replanAt = t + 60;
                }
            }
            case RETREAT -> {
                setPoseIf(Pose.STANDING);
                // Moves 18 blocks away every 16 ticks at speed 1.30.
                if ((tickCount & 15) == 0) moveTo(awayFrom(tg.position(), 18), 1.30);
                // Over 40 blocks away or after 400 ticks the target is dropped, which ends the
                // fight.
                if (d > 40 || t - tacticStart > 400) {
                    setTarget(null);
                    tactic = NONE;
                }
            }
            case ADVANCE -> {
                setPoseIf(Pose.STANDING);
                // Stops only when both in sight and within 0.8 of optimal range; otherwise keeps
                // walking toward the target.
                if (!(d > weapon.optimal * 0.8) && sees) {
                    // In range — plant, then aim.
                    getNavigation().stop();
                    if (sees) face(tg);
                } else if ((tickCount & 15) == 0) {
                    // Paths straight at the entity, so the route follows a moving target.
                    getNavigation().moveTo(tg, 0.75);
                }
            }
            case CAMP -> {
                // Walk to the spot, then crouch and stand up to shoot.
                if (coverPos != null && position().distanceTo(coverPos) > 1.2) {
                    setPoseIf(Pose.STANDING);
                    if ((tickCount & 15) == 0) moveTo(coverPos, 1.0);
                } else {
                    getNavigation().stop();
                    // Stays crouched and stands only when in sight and within 4 ticks of the next
                    // shot.
                    setPoseIf(sees && t >= nextShot - 4 ? Pose.STANDING : Pose.CROUCHING);
                    if (sees) face(tg);
                }
                // Enemy too close: pick another tactic.
                if (d < 10) replanAt = 0;
            }
            // Covers OPEN and NONE.
            default -> openTick(tg, d, t);
        }
        // Runs every tick; grenadeControl runs every 10th tick, staggered by entity id.
        fireControl(tg, d, t);
        if (((tickCount + getId()) % 10) == 0) grenadeControl(tg, t);
    }

    private void replan(LivingEntity tg, double d, long t) {
        // The next replan comes 70 to 159 ticks later, unless something sets replanAt to 0 sooner.
        replanAt = t + 70 + getRandom().nextInt(90);
        tacticStart = t;
        // Cleared so an old cover spot can't leak into a tactic that doesn't set one.
        coverPos = null;
        // Non-thinking factions always ADVANCE.
        if (!faction.thinking()) {
            tactic = ADVANCE;
            return;
        }
        // Every mutant except the Controller counts as melee.
        boolean melee = tg instanceof Mutant && !(tg instanceof Controller);
        // A melee mutant closer than 9 blocks makes the NPC back off.
        if (melee && d < 9) {
            // Melee mutant too close: back off.
            tactic = KITE;
            return;
        }
        // Campers dig in at nearby cover, or where they stand.
        if (camper() && !melee && d > 10) {
            // A camper takes cover only if it is within 6 blocks; otherwise coverPos stays null
            // and CAMP holds the current spot.
            Vec3 c = findCover(tg);
            this.coverPos = c != null && c.distanceTo(position()) < 6 ? c : null;
            tactic = CAMP;
            return;
        }
        // With enough mates around, sometimes flank.
        int squad = mates(StalkerNpc.class, 32).size() + 1;
        // The squad count includes this NPC, so 3 or more means at least 2 mates within 32.
        // Flanking is then chosen 22% of the time, and only beyond 10 blocks.
        if (!melee && squad >= 3 && getRandom().nextFloat() < 0.22f && d > 10) {
            tactic = FLANK;
            flankSide = getRandom().nextBoolean() ? 1 : -1;
            return;
        }
        // Chance of trying cover first; below 60% health cover is always tried.
        float coverPref = switch (faction) {
            case BANDIT -> 0.4f;
            case MILITARY -> 0.75f;
            case MONOLITH -> 0.45f;
            default -> 0.6f;
        };
        if (!melee && (getRandom().nextFloat() < coverPref || getHealth() < getMaxHealth() * 0.6f)) {
            Vec3 c = findCover(tg);
            if (c != null) {
                tactic = COVER;
                coverPos = c;
                peek = false;
                // Starts ducked for 15 ticks before the first peek.
                peekUntil = t + 15;
                return;
            }
        }
        // Fallback when no cover was found or cover wasn't rolled.
        tactic = OPEN;
    }

    /** Open fighting: close in, back off when too close, otherwise strafe or crouch. */
    private void openTick(LivingEntity tg, double d, long t) {
        // Parsed as d beyond 85% of range, or (unseen and lost for over 30 ticks): close in.
        if (d > weapon.range * 0.85 || !sees && t - lastSeenAt > 30) {
            setPoseIf(Pose.STANDING);
            // Heads to where the target was last seen rather than where it is, if it is out of
            // sight.
            if ((tickCount & 15) == 0) moveTo(!sees && lastSeen != null ? lastSeen : tg.position(), 1.0);
        } else if (d < weapon.optimal * 0.45) {
            // Too close for this weapon: back off.
            setPoseIf(Pose.STANDING);
            // Backs off 6 blocks when closer than 45% of optimal range.
            if ((tickCount & 15) == 0) moveTo(awayFrom(tg.position(), 6), 1.0);
        } else {
            getNavigation().stop();
            if (t >= strafeUntil) {
                // Picks -1, 0 or 1 sideways for 20 to 59 ticks.
                strafeDir = getRandom().nextInt(3) - 1;
                strafeUntil = t + 20 + getRandom().nextInt(40);
                // Crouches only in still spells, 55% of the time.
                crouchOpen = strafeDir == 0 && getRandom().nextFloat() < 0.55f;
            }
            face(tg);
            if (strafeDir != 0) {
                setPoseIf(Pose.STANDING);
                // Sideways input at 0.55 while facing the target.
                getMoveControl().strafe(0f, strafeDir * 0.55f);
            } else {
                setPoseIf(crouchOpen ? Pose.CROUCHING : Pose.STANDING);
            }
        }
    }

    private void coverTick(LivingEntity tg, long t) {
        // A COVER tactic with no spot forces an immediate replan.
        if (coverPos == null) {
            replanAt = 0;
            return;
        }
        // Still walking to cover; give up after a while.
        double dx = coverPos.x - getX(), dz = coverPos.z - getZ();
        // Squared horizontal distance over 1.1, about 1.05 blocks.
        if (dx * dx + dz * dz > 1.1) {
            setPoseIf(Pose.STANDING);
            if ((tickCount & 7) == 0) moveTo(coverPos, 1.2);
            // The walk to cover is abandoned after 120 ticks.
            if (t - tacticStart > 120) replanAt = 0;
            return;
        }
        getNavigation().stop();
        // Cover no longer hides us from the target: replan.
        if ((tickCount & 15) == 0 && !blocked(position().add(0, 0.85, 0), tg.getEyePosition())) {
            // The ray at body height (0.85) now reaches the target's eyes, so the spot no longer
            // hides the body.
            replanAt = 0;
            return;
        }
        if (t >= peekUntil) {
            peek = !peek;
            // Alternates between standing 30 to 74 ticks and ducking 14 to 49 ticks.
            peekUntil = t + (peek ? 30 + getRandom().nextInt(45) : 14 + getRandom().nextInt(36));
        }
        if (reloadUntil > 0) peek = false; // stay down while reloading
        setPoseIf(peek ? Pose.STANDING : Pose.CROUCHING);
        face(tg);
        // Standing up yet blind for over 60 ticks means the spot gives no shot, so the NPC picks
        // again.
        if (peek && !sees && t - lastSeenAt > 60) replanAt = 0;
    }

    private boolean blocked(Vec3 a, Vec3 b) {
        // Collider raycast ignoring fluids; true if a block stops the ray before b.
        return level().clip(new ClipContext(a, b, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.BLOCK;
    }

    /** A nearby spot hidden from the target at body height, preferring ones with a clear shot when standing. */
    private Vec3 findCover(LivingEntity tg) {
        // Takes 26 random samples 1.5 to 10.5 blocks away. It keeps those 5 blocks to weapon range
        // from the target whose body-height ray to the target's eyes is blocked, and scores them.
        // bestS starts very low, so any sample that passes can win.
        Vec3 te = tg.getEyePosition();
        Vec3 best = null;
        double bestS = -1e9;
        List<StalkerNpc> near = mates(StalkerNpc.class, 16);
        for (int i = 0; i < 26; i++) {
            double a = getRandom().nextDouble() * Math.PI * 2;
            double r = 1.5 + getRandom().nextDouble() * 9;
            Vec3 p = standable(getX() + Math.cos(a) * r, getY(), getZ() + Math.sin(a) * r);
            if (p == null) continue;
            double targetDist = Math.hypot(p.x - tg.getX(), p.z - tg.getZ());
            // Horizontal distance window: at least 5 blocks from the target and within weapon
            // range.
            if (targetDist < 5 || targetDist > weapon.range) continue;
            // Body must be hidden; an open eye line lets us peek and shoot.
            if (!blocked(p.add(0, 0.85, 0), te)) continue;
            // A clear ray at eye height 1.62 means the NPC can shoot by standing.
            boolean canShoot = !blocked(p.add(0, 1.62, 0), te);
            // Score example: r 4, 20 blocks from the target, optimal 25, can shoot: 10 - 1.8 - 0.6
            // = 7.6.
            double s = (canShoot ? 10 : 2) - r * 0.45 - Math.abs(targetDist - weapon.optimal) * 0.12;
            // Minus 8 for each mate whose cover lies within about 1.58 blocks (squared 2.5).
            for (StalkerNpc m : near) if (m.coverPos != null && m.coverPos.distanceToSqr(p) < 2.5) s -= 8; // don't stack
            if (s > bestS) {
                bestS = s;
                best = p;
            }
        }
        return best;
    }

    /** Burst discipline: aim time, body shot, recoil cone, mag, repeat. */
    private void fireControl(LivingEntity tg, double d, long t) {
        // No shot unless the target is in sight, within 1.15 times weapon range, and aimFrom has
        // passed; losing sight also ends the burst.
        if (!sees || d > weapon.range * 1.15 || t < aimFrom) {
            if (!sees) burstLeft = 0;
            return;
        }
        if (reloadUntil > 0 || t < nextShot) return;
        // atan2 gives the angle from +X; subtracting 90 converts it to the yaw convention of
        // getYRot.
        double want = Math.toDegrees(Math.atan2(tg.getZ() - getZ(), tg.getX() - getX())) - 90;
        // More than 25 degrees off: turn first and wait at least 2 ticks.
        if (Math.abs(Mth.wrapDegrees(want - getYRot())) > 25) {
            face(tg);
            nextShot = Math.max(nextShot, t + 2);
            return;
        }
        // Ducked in cover: no shooting.
        if (tactic == COVER && coverPos != null && position().distanceToSqr(coverPos) < 1.2 && !peek) return;
        // A retreating NPC skips 70% of its chances to shoot, waiting 10 ticks each time.
        if (tactic == RETREAT && getRandom().nextFloat() < 0.7f) {
            // Retreating: fire only now and then.
            nextShot = t + 10;
            return;
        }
        // The reload starts here, and customServerAiStep refills the magazine when reloadUntil
        // passes.
        if (ammo <= 0) {
            reloadUntil = t + weapon.reloadTicks;
            playSound(ZoneSounds.gun(weapon).reload().get(), 0.9f, 1f);
            if (faction.thinking() && getRandom().nextInt(3) == 0) shout(NpcSpeech.RELOAD, 0);
            return;
        }
        if (burstLeft <= 0) {
            // Burst length from burstMin to burstMax inclusive.
            burstLeft = weapon.burstMin + getRandom().nextInt(weapon.burstMax - weapon.burstMin + 1);
            burstShot = 0;
        }
        Vec3 from = getEyePosition();
        // Aims at 62% of the target's height.
        Vec3 aim = new Vec3(tg.getX(), tg.getY() + tg.getBbHeight() * 0.62, tg.getZ());
        // Check the line of fire: blocked body, or a friend in the way.
        if (level() instanceof ServerLevel sl) {
            // Body blocked: tries the head just below eye level, and waits 4 ticks if both are
            // blocked.
            if (blocked(from, aim)) {
                // Body blocked: try the head.
                Vec3 head = new Vec3(tg.getX(), tg.getEyeY() - 0.05, tg.getZ());
                if (blocked(from, head)) {
                    nextShot = t + 4;
                    return;
                }
                aim = head;
            }
            // First entity along the ray; a friend other than the target in the path makes the NPC
            // strafe for 20 ticks, hold fire for 10 and end the burst.
            Ballistics.Hit h = Ballistics.firstEntity(sl, this, from, aim, null);
            if (h != null && h.entity() != tg && isFriend(h.entity())) {
                strafeDir = getRandom().nextBoolean() ? 1 : -1;
                strafeUntil = t + 20;
                nextShot = t + 10;
                burstLeft = 0;
                return;
            }
        }
        face(tg);
        // Example: spread 2 and aimSkill 1 give 2; moving makes it 3.4, a moving target adds 0.6
        // for 4.0, and the third shot of a burst (burstShot 2) adds 0.7 for 4.7. Crouching
        // multiplies by 0.7.
        float spread = weapon.spread * faction.aimSkill;
        if (getDeltaMovement().horizontalDistanceSqr() > 0.003) spread *= 1.7f; // moving while shooting
        if (getPose() == Pose.CROUCHING) spread *= 0.7f;
        if (tg.getDeltaMovement().horizontalDistanceSqr() > 0.02) spread += 0.6f;
        spread += burstShot * 0.35f; // recoil builds up over the burst
        Ballistics.fire(this, from, aim.subtract(from), weapon, spread);
        swing(InteractionHand.MAIN_HAND);
        ammo--;
        burstLeft--;
        burstShot++;
        // Inside a burst shots are shotTicks apart; between bursts there is an extra 12 to 37
        // ticks.
        nextShot = t + (burstLeft > 0 ? weapon.shotTicks : weapon.shotTicks + 12 + getRandom().nextInt(26));
    }

    /** Grenade at the last known position when the target hides or enemies cluster. */
    private void grenadeControl(LivingEntity tg, long t) {
        // Only thinking factions with grenades, off cooldown and with a last known position throw.
        if (!faction.thinking() || grenades <= 0 || t < grenadeReady || lastSeen == null) return;
        long unseen = t - lastSeenAt;
        // Not too close, not too far.
        double dl = position().distanceTo(lastSeen);
        // The last known position must be 8 to 24 blocks away.
        if (dl < 8 || dl > 24) return;
        // Hiding means unseen for 41 to 259 ticks.
        boolean hiding = !sees && unseen > 40 && unseen < 260;
        // Clump detection: how many enemies within splash of the target.
        int cluster = 0;
        if (sees) {
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, tg.getBoundingBox().inflate(3.5),
                    this::isEnemy)) cluster++;
        }
        // Chance per check (every 10 ticks): 12% for MILITARY, 6% for the rest.
        float chance = faction == Faction.MILITARY ? 0.12f : 0.06f;
        if ((hiding || cluster >= 3) && getRandom().nextFloat() < chance) {
            throwGrenade(lastSeen);
            // Cooldown of 240 to 479 ticks.
            grenadeReady = t + 240 + getRandom().nextInt(240);
        }
    }

    private void throwGrenade(Vec3 at) {
        GrenadeEntity g = new GrenadeEntity(level(), this);
        Vec3 from = getEyePosition();
        double dx = at.x - from.x, dz = at.z - from.z;
        // Horizontal distance to the aim point.
        double l = Math.sqrt(dx * dx + dz * dz);
        // Launch speed grows with the square root of distance; at 16 blocks, sqrt(0.8) x 1.12 is
        // about 1.0. max(1, l) sets a floor under short throws.
        double v = Math.sqrt(Math.max(1, l) * 0.05) * 1.12; // lob arc
        g.setPos(from.x, from.y - 0.1, from.z);
        // A vertical component of 1.0 next to the unit horizontal gives a 45 degree lob;
        // inaccuracy 3.
        g.shoot(dx / l, 1.0, dz / l, (float) v, 3f);
        level().addFreshEntity(g);
        grenades--;
        swing(InteractionHand.OFF_HAND);
        shout(NpcSpeech.GRENADE, 0);
    }

    /** Warn others and run away from an incoming grenade. */
    public void avoidGrenade(Vec3 at) {
        // A wounded NPC can't dodge.
        if (wounded) return;
        // The warning comes only when not already dodging, one time in three.
        if (dodgeUntil < now() && faction.thinking() && getRandom().nextInt(3) == 0) shout(NpcSpeech.GRENADE_WARN, 0);
        dodgeFrom = at;
        // Flees for 40 ticks.
        dodgeUntil = now() + 40;
        // Cancels any bandaging; the medkit is kept since it is only spent on completion.
        healUntil = 0;
    }

    // ── Wounded ──

    /** Falls down wounded and calls for help. */
    private void becomeWounded() {
        // The NPC is down until healedBy or woundedTick lifts it; customServerAiStep runs only
        // woundedTick meanwhile.
        wounded = true;
        woundedSince = now();
        healUntil = 0;
        burstLeft = 0;
        getNavigation().stop();
        setAggressive(false);
        // Set directly so the flat WOUNDED_POSE hitbox applies at once.
        setPose(WOUNDED_POSE);
        shout(NpcSpeech.WOUNDED, 0);
    }

    private void woundedTick(long t) {
        // Calls for help 150, 450, 750... ticks after falling. WOUNDED counts as urgent, so the
        // gap is max(60, 100) = 100 ticks.
        setAggressive(false);
        getNavigation().stop();
        setPoseIf(WOUNDED_POSE);
        // Call for help now and then.
        if ((t - woundedSince) % 300 == 150) shout(NpcSpeech.WOUNDED, 100);
        // No medic after 2400 ticks: get up on our own.
        if (t - woundedSince > 2400) {
            // After 2400 ticks the NPC gets up on its own with at least 35% of max health.
            wounded = false;
            setHealth(Math.max(getHealth(), getMaxHealth() * 0.35f));
            setPose(Pose.STANDING);
        }
    }

    /** Gets back up after being healed. */
    public void healedBy(LivingEntity who) {
        // Does nothing unless wounded, so a second healer can't heal twice; the caller pays the
        // medkit or item.
        if (!wounded) return;
        wounded = false;
        // Sets health to 60% of max.
        setHealth(getMaxHealth() * 0.6f);
        setPose(Pose.STANDING);
        playSound(ElviVel.SND_MED_KIT.get(), 0.8f, 1f);
        shout(NpcSpeech.HEALED, 0);
    }

    // ── Calm mode: chores, squads, camping ──

    private void calm(long t) {
        // Investigate a recent noise.
        if (noisePos != null && t < noiseUntil) {
            // Noise overrides chores. Thinking NPCs crouch and watch first, then walk over for the
            // last 80 ticks. With onNoise's 200 ticks that is 120 watching; friendDown's 260 gives
            // 180.
            if (getPose() == Pose.SITTING) setPose(Pose.STANDING);
            getLookControl().setLookAt(noisePos.x, noisePos.y + 1, noisePos.z);
            if (faction.thinking() && t > noiseUntil - 80) {
                setPoseIf(Pose.STANDING);
                if ((tickCount & 31) == 0) moveTo(noisePos, 0.8);
            } else {
                getNavigation().stop();
                setPoseIf(faction.thinking() ? Pose.CROUCHING : Pose.STANDING);
            }
            // Reaching within 3 blocks ends the noise check.
            if (position().distanceTo(noisePos) < 3) noisePos = null;
            return;
        }
        if (getPose() == Pose.CROUCHING) setPose(Pose.STANDING);
        // Zombied follow the nearest controller or wander.
        if (!faction.thinking()) {
            // Zombied do no chores, looting or camps.
            zombieWander(t);
            return;
        }
        // Chore search every 40 ticks, staggered by entity id.
        if (((tickCount + getId()) % 40) == 0) lookForChores();

        // Search a corpse.
        if (corpse != null) {
            // Above 0 while crouched over the corpse.
            if (corpseUntil > 0) {
                getNavigation().stop();
                setPoseIf(Pose.CROUCHING);
                getLookControl().setLookAt(corpse.x, corpse.y, corpse.z);
                // Done: forget the corpse and look for the next chore right away.
                if (t >= corpseUntil) {
                    corpse = null;
                    corpseUntil = 0;
                    setPoseIf(Pose.STANDING);
                    lookForChores();
                }
                return;
            }
            setPoseIf(Pose.STANDING);
            if (position().distanceTo(corpse) > 1.8) {
                if ((tickCount & 15) == 0) moveTo(corpse, 0.85);
            } else {
                // Searches for 50 to 89 ticks once within 1.8 blocks.
                corpseUntil = t + 50 + getRandom().nextInt(40);
                if (getRandom().nextInt(2) == 0) voice(ZoneSounds.Voice.LOOT);
            }
            return;
        }
        if (helping != null) {
            // Still wounded and still have a medkit; otherwise drop the job.
            if (helping.isAlive() && helping.wounded && medkits > 0) {
                setPoseIf(Pose.STANDING);
                if (distanceTo(helping) > 1.8) {
                    if ((tickCount & 15) == 0) getNavigation().moveTo(helping, 1.0);
                } else {
                    // Spends one of this NPC's medkits to revive the ally.
                    shout(NpcSpeech.HELPER, 0);
                    medkits--;
                    helping.healedBy(this);
                    helping = null;
                }
                return;
            }
            helping = null;
        }
        if (fetching != null) {
            // The bag holds up to 16 stacks; a gone item or a full bag drops the job.
            if (fetching.isAlive() && bag.size() < 16) {
                setPoseIf(Pose.STANDING);
                if (distanceTo(fetching) > 1.6) {
                    if ((tickCount & 15) == 0) moveTo(fetching.position(), 0.9);
                } else {
                    // Copies the stack before discarding the entity.
                    bag.add(fetching.getItem().copy());
                    playSound(SoundEvents.ITEM_PICKUP, 0.4f, 1f);
                    fetching.discard();
                    fetching = null;
                }
                return;
            }
            fetching = null;
        }
        // Nothing else to do: squad movement and camping.
        squadTick(t);
    }

    private void lookForChores() {
        // Priority: the first wounded non-hostile NPC within 28 (not the nearest), then a corpse
        // claim, then an artifact within 16 blocks across and 6 up, then other valuables within 12
        // and 4 that are not near an anomaly.
        if (medkits > 0 && helping == null) {
            for (StalkerNpc n : around(StalkerNpc.class, 28)) {
                if (n.wounded && !faction.hostileTo(n.faction)) {
                    helping = n;
                    return;
                }
            }
        }
        if (fetching == null && bag.size() < 16) {
            // Claims a corpse only if none is held; claiming removes it from DEATHS.
            if (corpse == null) corpse = freshCorpse();
            for (ItemEntity it : level().getEntitiesOfClass(ItemEntity.class,
                    getBoundingBox().inflate(16, 6, 16), e -> e.isAlive())) {
                // Artifacts are taken even next to an anomaly.
                if (it.getItem().getItem() instanceof ArtifactItem) {
                    fetching = it;
                    return;
                }
            }
            // Then other valuables that are not next to an anomaly.
            for (ItemEntity it : level().getEntitiesOfClass(ItemEntity.class,
                    getBoundingBox().inflate(12, 4, 12), e -> e.isAlive())) {
                if (valuable(it.getItem()) && !nearAnomaly(it.blockPosition())) {
                    fetching = it;
                    return;
                }
            }
        }
    }

    /** Claims a nearby recent death of a hostile or unknown faction, away from anomalies. */
    private Vec3 freshCorpse() {
        // Deaths are only known on the same level.
        List<Death> list = DEATHS.get(level());
        if (list == null) return null;
        long t = now();
        // Drops deaths older than 6000 ticks.
        list.removeIf(d -> t - d.tick() > 6000); // forget deaths older than five minutes
        for (Death d : list) {
            // Don't loot friends.
            if (d.faction() != null && !faction.hostileTo(d.faction())) continue; 
            // Deaths with a null faction pass the friend check; friendly ones are skipped. The
            // body must be within 24 blocks.
            if (d.pos().distanceTo(position()) > 24) continue;
            if (nearAnomaly(BlockPos.containing(d.pos()))) continue; // too close to an anomaly
            // Removing the entry is the claim; the loop ends right after, by returning.
            list.remove(d);
            return d.pos();
        }
        return null;
    }

    /** Records a death for scavengers; keeps a bounded list per level. */
    public static void recordDeath(Level level, Vec3 pos, Faction faction, long tick) {
        // Once over 64 entries the oldest is dropped before adding, so a list holds at most 65.
        List<Death> list = DEATHS.computeIfAbsent(level, k -> new ArrayList<>());
        if (list.size() > 64) list.remove(0);
        list.add(new Death(pos, tick, faction));
    }

    private void avoidAnomalies() {
        // Runs every 8 ticks, and not while fetching, so the NPC can reach items lying near
        // anomalies.
        if (fetching != null || (tickCount & 7) != 0) return; // not while fetching an item
        BlockPos p = blockPosition();
        // Scans a 7 x 5 x 7 box around the feet.
        for (int x = -3; x <= 3; x++) for (int y = -2; y <= 2; y++) for (int z = -3; z <= 3; z++) {
            BlockPos q = p.offset(x, y, z);
            if (level().getBlockState(q).getBlock() instanceof AnomalyBlock) {
                double d = Math.sqrt(x * x + y * y + z * z);
                // Only blocks within 3.2 blocks count; the box corners are ignored.
                if (d > 3.2) continue;
                setPoseIf(Pose.STANDING);
                // Flees 7 blocks from the first anomaly found, at speed 1.3.
                moveTo(awayFrom(Vec3.atCenterOf(q), 7), 1.3);
                return;
            }
        }
    }

    /** Whether an anomaly block is within a couple of blocks of the position. */
    private boolean nearAnomaly(BlockPos p) {
        // 5 x 3 x 5 box around the position.
        for (int x = -2; x <= 2; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -2; z <= 2; z++)
                    if (level().getBlockState(p.offset(x, y, z)).getBlock() instanceof AnomalyBlock) return true;
        return false;
    }

    private static boolean valuable(ItemStack s) {
        Item i = s.getItem();
        if (i instanceof ArtifactItem || i instanceof DrugItem || i instanceof GunItem || i instanceof AmmoItem) return true;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(i);
        // Also true for any item registered under the elvivel namespace.
        return id != null && "elvivel".equals(id.getNamespace());
    }

    private void traderIdle(long t) {
        // The post is the bottom centre of home, or the current spot if home is null.
        Vec3 post = home != null ? Vec3.atBottomCenterOf(home) : position();
        // Beyond 7 blocks it walks back every 8 ticks; between 1.2 and 7 it drifts back slowly.
        if (Math.hypot(post.x - getX(), post.z - getZ()) > 7) {
            // Too far from the post: walk back.
            setPoseIf(Pose.STANDING);
            if ((tickCount & 7) == 0) moveTo(post, 0.75);
            return;
        }
        if (Math.hypot(post.x - getX(), post.z - getZ()) > 1.2) {
            if ((tickCount & 15) == 0) moveTo(post, 0.6);
        } else {
            getNavigation().stop();
        }
        if (level().isNight()) {
            setPoseIf(Pose.SITTING);
            // While sitting at night there is a 1 in 4800 chance per step to play guitar, but only
            // if no NPC within 12 is already playing.
            if (faction.thinking() && getPose() == Pose.SITTING && getRandom().nextInt(4800) == 0
                    && level().getEntitiesOfClass(StalkerNpc.class, getBoundingBox().inflate(12),
                    n -> n != this && n.guitarUntil > now()).isEmpty()) {
                // Marks 1200 ticks of playing so nearby NPCs won't start their own.
                guitarUntil = now() + 1200;
                playSound(ZoneSounds.NPC_GUITAR.get(), 1.2f, 1f);
            }
        } else {
            setPoseIf(Pose.STANDING);
            // By day it watches the nearest non-enemy player within 10 blocks.
            Player pl = level().getNearestPlayer(this, 10);
            if (pl != null && !isEnemy(pl)) getLookControl().setLookAt(pl, 20, 20);
        }
        // Restocks every 512 ticks.
        if ((tickCount & 511) == 0) restock();
    }

    private void restock() {
        for (MerchantOffer offer : getOffers()) {
            // Only used-up offers are reset; partly used ones keep their count.
            if (offer.getUses() >= offer.getMaxUses()) offer.resetUses();
        }
    }

    // ── Resident: stays around its base ──

    private void residentTick(long t) {
        // Same post fallback as traderIdle, with a 16-block leash.
        Vec3 post = home != null ? Vec3.atBottomCenterOf(home) : position();
        setPoseIf(Pose.STANDING);
        // Too far from the base: head back.
        if (Math.hypot(post.x - getX(), post.z - getZ()) > 16) {
            if ((tickCount & 7) == 0) moveTo(post, 0.85);
            return;
        }
        // New idle choice every 250 to 649 ticks: at night sit facing the post 70% of the time,
        // otherwise wander to a point 3 to 14 blocks from it.
        if (t >= idleUntil) {
            idleUntil = t + 250 + getRandom().nextInt(400);
            if (level().isNight() && getRandom().nextFloat() < 0.7f) {
                getNavigation().stop();
                setPose(Pose.SITTING);
                getLookControl().setLookAt(post.x, post.y + 0.5, post.z);
            } else {
                setPoseIf(Pose.STANDING);
                Vec3 p = randomAround(post, 3, 14);
                if (p != null) moveTo(p, 0.55);
            }
        }
        // Every 64 ticks, unless sitting, it looks at a nearby non-enemy player.
        if (getPose() != Pose.SITTING && (tickCount & 63) == 0) {
            Player pl = level().getNearestPlayer(this, 9);
            if (pl != null && !isEnemy(pl)) getLookControl().setLookAt(pl, 20, 20);
        }
        // Every 512 ticks it looks for chores around the base.
        if ((tickCount & 511) == 0) lookForChores();
    }

    // ── Zombied mode: everyone is a walker; Controllers steer the herd ──

    private void zombieWander(long t) {
        // Stay near the closest controller.
        Controller nearest = null;
        // Squared distances; 49 means 7 blocks.
        double nearestDistSq = Double.MAX_VALUE;
        // Nearest Controller within 40 blocks leads the walker.
        for (Controller c : around(Controller.class, 40)) {
            double distSq = distanceToSqr(c);
            if (distSq < nearestDistSq) {
                nearest = c;
                nearestDistSq = distSq;
            }
        }
        if (nearest != null) {
            // Every 32 ticks it walks toward the Controller if farther than 7 blocks, else stops.
            if (nearestDistSq > 49 && (tickCount & 31) == 0) {
                moveTo(nearest.position(), 0.6);
            } else if (nearestDistSq <= 49 && (tickCount & 31) == 0) {
                getNavigation().stop();
            }
            return;
        }
        if (t >= idleUntil) {
            // With no Controller it wanders 3 to 14 blocks around homeOrHere every 200 to 499
            // ticks.
            Vec3 p = randomAround(Vec3.atBottomCenterOf(homeOrHere()), 3, 14);
            if (p != null) moveTo(p, 0.5);
            idleUntil = t + 200 + getRandom().nextInt(300);
        }
    }

    // ─────────────── Squads: followers trail the leader ───────────────

    private StalkerNpc leaderNpc() {
        long t = now();
        // Rescans at most every 60 ticks, taking the first mate with the leader flag rather than
        // the nearest.
        if (t >= leaderCheck) {
            leaderCheck = t + 60;
            leaderId = null;
            for (StalkerNpc m : mates(StalkerNpc.class, 64)) {
                if (m.leader) {
                    leaderId = m.getUUID();
                    break;
                }
            }
        }
        if (leaderId == null) return null;
        // The cached id is resolved on the server each call; the leader must be alive, in the same
        // groupId and within 64 blocks.
        if (level() instanceof ServerLevel sl && sl.getEntity(leaderId) instanceof StalkerNpc m
                && m.isAlive() && groupId.equals(m.groupId) && m.distanceToSqr(this) < 64 * 64) return m;
        return null;
    }

    /** Stable per-NPC slot 1..6 for formation and campfire seats. */
    private int slot() {
        // floorMod keeps negative hash codes in 0..5 before adding 1.
        return 1 + Math.floorMod(getUUID().hashCode(), 6);
    }

    private boolean camping(long t) {
        // Reads a negative load marker as not camping until tick restores it.
        return campUntil > t;
    }

    // ── Squad FSM ──
    private void squadTick(long t) {
        // Residents keep to their base.
        if (resident) {
            residentTick(t);
            return;
        }
        // Followers either camp with the leader or trail it.
        if (!leader) {
            StalkerNpc l = leaderNpc();
            // No leader nearby: lead ourselves.
            if (l == null) {
                // With no leader found the NPC becomes one; it starts leading on the next step.
                leader = true;
                return;
            }
            // Camps at the leader's fire, else its goal, else its position.
            if (l.camping(t)) {
                campIdle(l.campfire != null ? Vec3.atBottomCenterOf(l.campfire) : l.goal != null ? l.goal : l.position(),
                        l.campfire != null, t);
                return;
            }
            double d = distanceTo(l);
            setPoseIf(Pose.STANDING);
            if (d > 5 && (tickCount & 15) == 0) {
                // Offset behind the leader's facing by 2 to 4 blocks (2 + slot % 3).
                Vec3 back = Vec3.directionFromRotation(0, l.getYRot()).scale(-2 - slot() % 3);
                // Side offset of 1.5 blocks, with the side set by slot parity; slot 4 stands 3
                // back and 1.5 to the side.
                Vec3 side = new Vec3(-back.z, 0, back.x).normalize().scale(slot() % 2 == 0 ? 1.5 : -1.5);
                // Catches up at 1.05 when over 14 blocks behind, else walks at 0.8.
                moveTo(l.position().add(back).add(side), d > 14 ? 1.05 : 0.8);
            }
            return;
        }
        // ── Leader: camp or travel ──
        if (camping(t)) {
            campLeader(t);
            return;
        }
        travel(t);
    }

    private void travel(long t) {
        setPoseIf(Pose.STANDING);
        // Without a goal a new one is picked, and its timer starts.
        if (goal == null) {
            goal = pickGoal();
            goalSince = t;
            if (goal == null) {
                // Nowhere to go: at night camp if close to the home base.
                if (level().isNight()) {
                    // At night with no goal the leader camps if within 26 blocks of the home base.
                    BlockPos hb = homeBasePos();
                    if (hb != null && Math.hypot(hb.getX() + 0.5 - getX(), hb.getZ() + 0.5 - getZ()) < 26) startCamp(t);
                }
                return;
            }
        }
        double dg = Math.hypot(goal.x - getX(), goal.z - getZ());
        // Within 6 blocks horizontally counts as arrived and starts a camp.
        if (dg < 6) {
            startCamp(t);
            return;
        }
        // 6000 ticks without arriving drops the goal.
        if (t - goalSince > 6000) { // give up on a goal after five minutes
            goal = null;
            return;
        }
        // Issues a new hop every 32 ticks, or as soon as the path ends.
        if ((tickCount & 31) == 0 || getNavigation().isDone()) {
            Vec3 dir = new Vec3(goal.x - getX(), 0, goal.z - getZ()).normalize();
            // Hop by hop in the right general direction.
            double step = Math.min(dg, 26);
            // Hops of up to 26 blocks toward the goal; if the hop point can't be stood on, the
            // goal is dropped.
            Vec3 w = standable(getX() + dir.x * step, getY(), getZ() + dir.z * step);
            if (w == null) { 
                getNavigation().stop();
                goal = null;
                return;
            }
            moveTo(w, 0.75);
        }
    }

    /** Picks one of the nearest structures, anomaly zones or own-faction bases, else a random spot. */
    private Vec3 pickGoal() {
        // Needs a ServerLevel for the world seed and outpost lookups.
        if (!(level() instanceof ServerLevel sl)) return null;
        // At night head home.
        if (level().isNight()) {
            // At night the home base wins over sites.
            BlockPos hb = homeBasePos();
            if (hb != null) {
                double db = Math.hypot(hb.getX() + 0.5 - getX(), hb.getZ() + 0.5 - getZ());
                if (db > 26) return new Vec3(hb.getX() + 0.5, getY(), hb.getZ() + 0.5);
                // Returning null here makes travel camp at night near home.
                return null; // already home: wait for morning
            }
        }
        // The seed makes site and zone positions the same for every NPC.
        long seed = sl.getSeed();
        // Collect sites on a coarse grid around us.
        List<Vec3> sites = new ArrayList<>();
        // Grid origin truncated to ints.
        int bx = (int) getX(), bz = (int) getZ();
        // Steps of 192 from -448 to +448 give offsets -448, -256, -64, 128 and 320 on each axis,
        // so 25 sample points.
        for (int x = bx - 448; x <= bx + 448; x += 192) {
            for (int z = bz - 448; z <= bz + 448; z += 192) {
                Structures.Site s = Structures.siteOf(seed, x, z);
                if (s != null) addSite(sites, new Vec3(s.x() + 0.5, getY(), s.z() + 0.5));
                ZoneDecorator.Zone zn = ZoneDecorator.zoneOf(seed, x, z);
                if (zn != null) {
                    // A point just outside the zone, roughly on our side.
                    double a = Math.atan2(getZ() - zn.z(), getX() - zn.x()) + (getRandom().nextDouble() - 0.5);
                    // A point at 1.15 times the zone radius, on this NPC's side with up to half a
                    // radian of jitter.
                    double r = zn.radius() * 1.15;
                    addSite(sites, new Vec3(zn.x() + Math.cos(a) * r, getY(),
                            zn.z() + Math.sin(a) * r));
                }
            }
        }
        // Own-faction bases within 460 blocks are also candidates.
        for (Outposts.Base b : Outposts.basesNear(sl, getX(), getZ(), 460)) {
            if (b.faction == faction) addSite(sites, new Vec3(b.x + 0.5, getY(), b.z + 0.5));
        }
        // Not too near, not too far, not the last site, and loaded.
        sites.removeIf(v -> Math.hypot(v.x - getX(), v.z - getZ()) < 24
                || Math.hypot(v.x - getX(), v.z - getZ()) > 420
                || lastSite != null && v.distanceToSqr(lastSite) < 900
                || !level().isLoaded(BlockPos.containing(v.x, getY(), v.z)));
        // Sites are filtered first: 24 to 420 blocks away horizontally, more than 30 blocks from
        // lastSite, and loaded.
        if (!sites.isEmpty()) {
            sites.sort(Comparator.comparingDouble(v -> v.distanceToSqr(position())));
            // Picks at random among the nearest three.
            Vec3 g = sites.get(getRandom().nextInt(Math.min(3, sites.size())));
            return new Vec3(g.x, getY(), g.z);
        }
        // No sites: a random standable spot.
        for (int attempt = 0; attempt < 12; attempt++) {
            // Fallback: 12 tries 24 to 72 blocks away, each kept only if standable and over 20
            // blocks (400 squared) from here.
            double a = getRandom().nextDouble() * Math.PI * 2;
            double r = 24 + getRandom().nextDouble() * 48;
            Vec3 candidate = standable(getX() + Math.cos(a) * r, getY(), getZ() + Math.sin(a) * r);
            if (candidate != null && candidate.distanceToSqr(position()) > 400) return candidate;
        }
        return null;
    }

    private static void addSite(List<Vec3> list, Vec3 v) {
        // Sites within 16 blocks of one already added are dropped, so the first one found wins.
        for (Vec3 o : list) if (Math.hypot(o.x - v.x, o.z - v.z) < 16) return;
        list.add(v);
    }

    private BlockPos homeBasePos() {
        long t = now();
        // A fixed base from station or an earlier lookup is never searched again.
        if (homeBase != null) return homeBase;
        if (t >= homeBaseCheck && level() instanceof ServerLevel sl) {
            // Searches for the nearest own-faction base within 900 at most every 400 ticks.
            homeBaseCheck = t + 400;
            Outposts.Base b = Outposts.nearest(sl, faction, getX(), getZ(), 900);
            if (b != null) homeBase = b.pos();
        }
        return homeBase;
    }

    private void startCamp(long t) {
        // A camp lasts 2400 to 5999 ticks.
        campUntil = t + 2400 + getRandom().nextInt(3600);
        // Resetting the retry lets the fire be lit on the first night tick of the camp.
        nextCampTry = 0;
        getNavigation().stop();
    }

    /** Leader at the goal: camp, with a campfire at night. */
    private void campLeader(long t) {
        // Camp is over: move on.
        if (t >= campUntil - 1) {
            // Camp over: remember the site so pickGoal avoids it, and clear the goal so travel
            // picks a new one. campUntil 0 also ends the followers' camp through camping().
            putOutFire();
            lastSite = goal;
            goal = null;
            campUntil = 0;
            return;
        }
        boolean night = level().isNight();
        // Lights the fire at night and puts it out by day, at most one try every 200 ticks.
        if (night && campfire == null && t >= nextCampTry) {
            nextCampTry = t + 200;
            lightFire();
        } else if (!night && campfire != null && t >= nextCampTry) {
            nextCampTry = t + 200;
            putOutFire();
        }
        // The centre is the fire, else the goal, else the leader's spot.
        Vec3 c = campfire != null ? Vec3.atBottomCenterOf(campfire) : goal != null ? goal : position();
        campIdle(c, campfire != null, t);
    }

    private void lightFire() {
        // Fire spot near the goal, or near the leader.
        BlockPos base = goal != null ? BlockPos.containing(goal.x, getY(), goal.z) : blockPosition();
        for (int i = 0; i < 10; i++) {
            // Up to 10 tries within 2 blocks of the base in each axis.
            Vec3 p = standable(base.getX() + 0.5 + getRandom().nextInt(5) - 2,
                    base.getY(), base.getZ() + 0.5 + getRandom().nextInt(5) - 2);
            if (p == null) continue;
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            // The block must be air with no living entity in it.
            if (level().getBlockState(bp).isAir()
                    && level().getEntitiesOfClass(LivingEntity.class, new AABB(bp), e -> true).isEmpty()) {
                // Flag 3 updates neighbours and sends the change to clients.
                level().setBlock(bp, Blocks.CAMPFIRE.defaultBlockState(), 3);
                campfire = bp;
                return;
            }
        }
    }

    private void putOutFire() {
        // Removes the block only if it is loaded and still a campfire; the reference is forgotten
        // either way.
        if (campfire != null && level().isLoaded(campfire)
                && level().getBlockState(campfire).is(Blocks.CAMPFIRE))
            level().setBlock(campfire, Blocks.AIR.defaultBlockState(), 3);
        campfire = null;
    }

    private void campIdle(Vec3 c, boolean fire, long t) {
        if (fire) {
            // Sit in a ring around the fire, one seat per slot.
            double a = slot() * (Math.PI * 2 / 7);
            // Seat angle is slot x 2pi/7 at radius 2.6; slots 1 to 6 use six of seven positions,
            // so slot 1 sits at about 51 degrees.
            Vec3 spot = new Vec3(c.x + Math.cos(a) * 2.6, c.y, c.z + Math.sin(a) * 2.6);
            // Moves the seat onto standable ground when possible.
            Vec3 s2 = standable(spot.x, c.y, spot.z);
            if (s2 != null) spot = s2;
            // Walks to the seat until within 1 block, then sits facing the fire.
            if (Math.hypot(spot.x - getX(), spot.z - getZ()) > 1) {
                setPoseIf(Pose.STANDING);
                if ((tickCount & 15) == 0) moveTo(spot, 0.7);
            } else {
                getNavigation().stop();
                setPoseIf(Pose.SITTING);
                getLookControl().setLookAt(c.x, c.y + 0.5, c.z);
            }
            return;
        }
        // Without a fire it picks again every 200 to 599 ticks: 35% sit, otherwise wander 1 to 7
        // blocks from the centre.
        if (t >= idleUntil) {
            idleUntil = t + 200 + getRandom().nextInt(400);
            if (getRandom().nextFloat() < 0.35f) {
                idleSpot = null;
                getNavigation().stop();
                setPose(Pose.SITTING);
            } else {
                idleSpot = randomAround(c, 1, 7);
                setPoseIf(Pose.STANDING);
                if (idleSpot != null) moveTo(idleSpot, 0.6);
            }
        }
        if (getPose() != Pose.SITTING) {
            // Standing NPCs watch a non-enemy player within 6 blocks.
            Player p = level().getNearestPlayer(this, 6);
            if (p != null && !isEnemy(p)) getLookControl().setLookAt(p, 20, 20);
        }
    }

    /** Says a line with rate limiting; non-urgent lines yield to nearby friends who spoke recently. */
    private void shout(String[] lines, int minGap) {
        long t = now();
        // Compared by array identity, so only these exact NpcSpeech arrays count as urgent.
        boolean urgent = lines == NpcSpeech.GRENADE || lines == NpcSpeech.GRENADE_WARN
                || lines == NpcSpeech.WOUNDED || lines == NpcSpeech.HEALED;
        if (!(level() instanceof ServerLevel)) return;
        if (t - lastShout < Math.max(urgent ? 60 : 240, minGap)) return;
        // Non-urgent lines stay silent if a non-hostile NPC within 24 spoke in the last 100 ticks,
        // and are also skipped one time in three.
        if (!urgent) {
            for (StalkerNpc m : around(StalkerNpc.class, 24))
                if (!faction.hostileTo(m.faction) && t - m.lastShout < 100) return;
            if (getRandom().nextInt(3) == 0) return;
        }
        // lastShout changes only when something is said.
        lastShout = t;
        say(NpcSpeech.pick(lines, getRandom()), 26, voiceFor(lines));
    }

    private static ZoneSounds.Voice voiceFor(String[] lines) {
        // Matches by array identity; any other array, such as one from spotLines, gets SPOT.
        if (lines == NpcSpeech.SPOT_MUTANT) return ZoneSounds.Voice.SPOT_MUTANT;
        if (lines == NpcSpeech.GRENADE || lines == NpcSpeech.GRENADE_WARN) return ZoneSounds.Voice.GRENADE;
        if (lines == NpcSpeech.WOUNDED) return ZoneSounds.Voice.WOUNDED;
        if (lines == NpcSpeech.HEALED) return ZoneSounds.Voice.HEALED;
        if (lines == NpcSpeech.HELPER) return ZoneSounds.Voice.HELPER;
        if (lines == NpcSpeech.RETREAT) return ZoneSounds.Voice.RETREAT;
        if (lines == NpcSpeech.KILL) return ZoneSounds.Voice.KILL;
        if (lines == NpcSpeech.LOST) return ZoneSounds.Voice.LOST;
        if (lines == NpcSpeech.RELOAD) return ZoneSounds.Voice.RELOAD;
        if (lines == NpcSpeech.HOSTILE_TALK) return ZoneSounds.Voice.HOSTILE;
        if (lines == NpcSpeech.GREET) return ZoneSounds.Voice.GREET;
        return ZoneSounds.Voice.SPOT;
    }

    private void voice(ZoneSounds.Voice v) {
        // Pitch varies from 0.97 to 1.03.
        playSound(ZoneSounds.voice(faction, v), 1f, 0.97f + getRandom().nextFloat() * 0.06f);
    }

    private void say(String text, double radius, ZoneSounds.Voice v) {
        // Chat line is the name (or faction.member when empty) in faction colour, then the text in
        // white.
        Component msg = Component.literal(name.isEmpty() ? faction.member : name)
                .withStyle(faction.color)
                .append(Component.literal(": " + text).withStyle(ChatFormatting.WHITE));
        // Only players within the radius hear it.
        for (Player p : level().players()) {
            // Compares squared distance, so radius 26 reaches players within 26 blocks.
            if (p.distanceToSqr(this) < radius * radius) p.sendSystemMessage(msg);
        }
        voice(v);
    }

    // ─────────────────────────────── interaction ───────────────────────────────

    @Override
    protected InteractionResult mobInteract(Player p, InteractionHand hand) {
        // The client just reports success; the server does the work.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // Zombied don't interact.
        if (!faction.thinking()) return InteractionResult.PASS;
        ItemStack s = p.getItemInHand(hand);
        // Healing a wounded NPC with a healing item.
        if (wounded && s.getItem() instanceof DrugItem drug && drug.heals()) {
            // A healing drug revives a wounded NPC, uses up one item except in creative, raises
            // standing by 150 and gives a reward.
            if (!p.isCreative()) s.shrink(1);
            healedBy(p);
            Relations.change(p, faction, 150);
            // Gift as gratitude.
            ItemStack gift = reward();
            // If the inventory is full the gift is dropped at the player.
            if (!p.getInventory().add(gift)) p.drop(gift, false);
            return InteractionResult.SUCCESS;
        }
        if (traderKind != 0) {
            // A trader in a fight refuses to trade.
            if (getTarget() != null) return InteractionResult.PASS;
            // The menu buffer carries the entity id so the client menu can find this trader; the
            // offers follow in a separate sync packet.
            if (p instanceof ServerPlayer sp) {
                // The client needs the entity id to build its menu.
                sp.openMenu(new SimpleMenuProvider(
                        (id, inv, pl) -> new ZoneTradeMenu(id, inv, getId()),
                        getDisplayName()), buf -> buf.writeVarInt(getId()));
                setTradingPlayer(sp);
                // Then sync the offers.
                PacketDistributor.sendToPlayer(sp, new TradeSyncS2C(getId(), getOffers()));
            }
            // Trade greeting limited to once per 60 ticks, sharing the shout timer.
            if (now() - lastShout > 60) {
                lastShout = now();
                voice(ZoneSounds.Voice.TRADE);
            }
            getLookControl().setLookAt(p, 30, 30);
            return InteractionResult.SUCCESS;
        }
        // Otherwise: a greeting or a hostile line, depending on relations.
        if (getTarget() != null) return InteractionResult.PASS;
        long t = now();
        // Clicks within 40 ticks of the last line are consumed silently.
        if (t - lastShout < 40) return InteractionResult.CONSUME;
        lastShout = t;
        // Parsed as enemy, or (negative goodwill and not LONER): loners greet players they dislike
        // as long as they are not enemies.
        String line = isEnemy(p) || Relations.goodwill(p, faction) < 0 && faction != Faction.LONER
                ? NpcSpeech.pick(NpcSpeech.HOSTILE_TALK, getRandom())
                : NpcSpeech.pick(NpcSpeech.GREET, getRandom());
        // The header shows the name, the faction name and the relation text.
        p.sendSystemMessage(Component.literal(name + " [" + faction.ruName + ", " + Relations.describe(p, faction) + "]")
                .withStyle(faction.color)
                .append(Component.literal(": " + line).withStyle(ChatFormatting.WHITE)));
        voice(isEnemy(p) || Relations.goodwill(p, faction) < 0 && faction != Faction.LONER
                ? ZoneSounds.Voice.HOSTILE : ZoneSounds.Voice.GREET);
        getLookControl().setLookAt(p, 30, 30);
        return InteractionResult.SUCCESS;
    }

    /** Gratitude roll: an artifact is rare, otherwise ammo, vodka or canned food. */
    private ItemStack reward() {
        // One roll: 0-9 a random artifact (10%), 10-44 twenty rounds for this NPC's weapon (35%),
        // 45-69 vodka (25%), else two canned food (30%).
        int x = getRandom().nextInt(100);
        if (x < 10) {
            List<DeferredHolder<Item, ArtifactItem>> all = new ArrayList<>();
            for (List<DeferredHolder<Item, ArtifactItem>> l : ElviVel.ARTIFACTS.values()) all.addAll(l);
            return new ItemStack(all.get(getRandom().nextInt(all.size())).get());
        }
        if (x < 45) return new ItemStack(ElviVel.ammo(weapon), 20);
        if (x < 70) return new ItemStack(ElviVel.VODKA.get());
        return new ItemStack(ElviVel.CONSERVA.get(), 2);
    }

    // ─────────────────────────────── merchant ───────────────────────────────

    public void setTradingPlayer(Player p) {
        tradingWith = p;
    }

    public Player getTradingPlayer() {
        return tradingWith;
    }

    public MerchantOffers getOffers() {
        // Built on first call from traderKind; a fighter gets an empty list.
        if (tradeOffers == null) {
            tradeOffers = new MerchantOffers();
            buildOffers(tradeOffers);
        }
        return tradeOffers;
    }

    public void overrideOffers(MerchantOffers offers) {
        // Null is ignored, keeping the current offers.
        if (offers != null) tradeOffers = offers;
    }

    public void notifyTrade(MerchantOffer offer) {
        // Counts a use; restock resets an offer once it reaches its 64 uses.
        offer.increaseUses();
    }

    public void notifyTradeUpdated(ItemStack stack) {
        if (level().isClientSide) return;
        // Server only: a "no" sound for an empty result, a trade sound otherwise.
        playSound(stack.isEmpty() ? SoundEvents.VILLAGER_NO : SoundEvents.VILLAGER_TRADE, 1f, 1f);
    }

    public int getVillagerXp() {
        // No trader levels: no XP, overrideXp does nothing, no progress bar.
        return 0;
    }

    public void overrideXp(int xp) {
    }

    public boolean showProgressBar() {
        return false;
    }

    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    public boolean isClientSide() {
        return level().isClientSide;
    }

    private void buildOffers(MerchantOffers o) {
        // Any other kind leaves the list empty.
        if (traderKind == 1) provisions(o);
        else if (traderKind == 2) arms(o);
    }

    private static void sells(MerchantOffers o, Item money, int price, Item what, int count, int xp) {
        // Costs price money items; 64 uses, given XP, price multiplier 0.05.
        o.add(new MerchantOffer(new ItemCost(money, price), new ItemStack(what, count), 64, xp, 0.05f));
    }

    private static void buys(MerchantOffers o, Item what, int count, int price, int xp) {
        // The reverse: the player gives count items and gets price money.
        o.add(new MerchantOffer(new ItemCost(what, count),
                new ItemStack(ElviVel.MONEY.get(), price), 64, xp, 0.05f));
    }

    private void provisions(MerchantOffers o) {
        Item m = ElviVel.MONEY.get();
        sells(o, m, 1, ElviVel.ZONE_BREAD.get(), 2, 1);
        sells(o, m, 1, ElviVel.SAUSAGE.get(), 2, 1);
        sells(o, m, 2, ElviVel.CONSERVA.get(), 1, 2);
        sells(o, m, 2, ElviVel.ENERGY_DRINK.get(), 1, 2);
        sells(o, m, 2, ElviVel.VODKA.get(), 1, 2);
        sells(o, m, 1, ElviVel.BANDAGE.get(), 2, 1);
        sells(o, m, 3, ElviVel.MEDKIT.get(), 1, 3);
        sells(o, m, 4, ElviVel.ARMY_BANDAGE.get(), 2, 3);
        sells(o, m, 4, ElviVel.ANTIRAD.get(), 1, 4);
        sells(o, m, 5, ElviVel.HEXAMINE.get(), 1, 4);
        sells(o, m, 6, ElviVel.PSY_BLOCK.get(), 1, 5);
        sells(o, m, 10, ElviVel.SCI_MEDKIT.get(), 1, 8);
        // Buys mutant parts.
        buys(o, ElviVel.PART_DOG_TAIL.get(), 1, 2, 2);
        buys(o, ElviVel.PART_FLESH.get(), 1, 2, 2);
        buys(o, ElviVel.PART_BOAR.get(), 1, 3, 3);
        buys(o, ElviVel.PART_PSEUDODOG_TAIL.get(), 1, 3, 3);
        buys(o, ElviVel.PART_BS_TISSUE.get(), 1, 5, 5);
        buys(o, ElviVel.PART_SNORK_LEG.get(), 1, 5, 5);
        buys(o, ElviVel.PART_CONTROLLER_BRAIN.get(), 1, 9, 8);
    }

    private void arms(MerchantOffers o) {
        Item m = ElviVel.MONEY.get();
        // Faction-specific gun stock.
        Weapon[] stock = switch (faction) {
            // Gun stock differs by faction; each gun comes with its ammo.
            case BANDIT -> new Weapon[]{Weapon.TT34, Weapon.TOZ34, Weapon.UDP, Weapon.AK47};
            case LONER -> new Weapon[]{Weapon.PMM, Weapon.TT34, Weapon.TOZ34, Weapon.IL86};
            case DUTY -> new Weapon[]{Weapon.AK47, Weapon.RPK16, Weapon.IL86, Weapon.SVD, Weapon.TT34};
            case FREEDOM -> new Weapon[]{Weapon.G36, Weapon.FT200M, Weapon.AKM, Weapon.UDP, Weapon.PKM, Weapon.TT34};
            case MILITARY -> new Weapon[]{Weapon.AK47, Weapon.AKM, Weapon.RPK16, Weapon.IL86, Weapon.SVD, Weapon.PMM};
            case MONOLITH -> new Weapon[]{Weapon.VSS, Weapon.SVD, Weapon.AK47, Weapon.PKM};
            case ZOMBIED -> new Weapon[]{Weapon.PMM, Weapon.TOZ34};
        };
        for (Weapon w : stock) {
            // Gun offer XP is a quarter of the price, at least 2; an AK47 at 20 gives 5 XP.
            sells(o, m, gunPrice(w), ElviVel.gun(w), 1, Math.max(2, gunPrice(w) / 4));
            // Shotgun ammo comes in 16s, other ammo in 32s; an AK47's 32 rounds cost 2.
            sells(o, m, ammoPrice(w), ElviVel.ammo(w), w.shotgun() ? 16 : 32, 2);
        }
        // Faction suits.
        String[] suits = switch (faction) {
            case MILITARY -> new String[]{"mercenary", "stalker_jacket"};
            case DUTY -> new String[]{"duty_suit", "stalker_jacket"};
            case FREEDOM -> new String[]{"freedom_suit", "scientific"};
            case BANDIT -> new String[]{"bandit_coat", "stalker_jacket"};
            case MONOLITH -> new String[]{"ppsz"};
            case LONER -> new String[]{"scientific", "stalker_jacket"};
            case ZOMBIED -> new String[]{"stalker_jacket"};
        };
        for (String id : suits) {
            // Suit ids come from the tables above and are looked up in SUITS.
            ElviVel.Suit s = ElviVel.SUITS.get(id);
            sells(o, m, suitPrice(id), s.chestplate().get(), 1, 3);
        }
        // Every arms trader also sells 2 grenades for 5 and a lead container for 10.
        sells(o, m, 5, ElviVel.GRENADE.get(), 2, 4);
        sells(o, m, 10, ElviVel.LEAD_CONTAINER.get(), 1, 6);
    }

    private static int suitPrice(String id) {
        return switch (id) {
            case "stalker_jacket", "bandit_coat" -> 12;
            case "scientific", "seva", "freedom_suit" -> 20;
            case "duty_suit", "mercenary" -> 34;
            case "ppsz" -> 55;
            // Suit ids not listed cost 120.
            default -> 120;
        };
    }

    /** Gun price in money items. */
    private static int gunPrice(Weapon w) {
        return switch (w) {
            case PMM -> 6;
            case TT34 -> 8;
            case TOZ34 -> 10;
            case UDP -> 12;
            case IL86 -> 16;
            case AK47 -> 20;
            case AKM -> 22;
            case G36 -> 26;
            case FT200M -> 28;
            case RPK16 -> 30;
            case PKM -> 36;
            case VSS -> 44;
            case SVD -> 48;
        };
    }

    /** An eighth of the gun price, at least 1. */
    private static int ammoPrice(Weapon w) {
        // PMM: 6 / 8 is 0 in integer division, raised to 1.
        return Math.max(1, gunPrice(w) / 8);
    }

    // ─────────────────────────────── events ───────────────────────────────

    @Override
    public boolean hurt(DamageSource src, float amount) {
        // Checked before this hit sets any grudge: a player who was already hostile loses no
        // standing, one who wasn't gets -80 and a grudge.
        boolean wasEnemyPlayer = src.getEntity() instanceof Player pl && isEnemy(pl);
        boolean r = super.hurt(src, amount);
        // Only a hit that landed, on the server, on a living NPC goes on.
        if (!r || level().isClientSide || !isAlive()) return r;
        long t = now();
        if (src.getEntity() instanceof LivingEntity a && a != this) {
            // Grudge for 6000 ticks, copied to mates within 48.
            if (a instanceof Player p && (!p.isCreative() && !wasEnemyPlayer)) {
                Relations.change(p, faction, -80);
                grudge = p.getUUID();
                grudgeUntil = t + 6000;
                for (StalkerNpc m : mates(StalkerNpc.class, 48)) {
                    m.grudge = grudge;
                    m.grudgeUntil = grudgeUntil;
                }
            }
            // Hits from non-hostile NPCs are not answered.
            boolean friendlyFire = a instanceof StalkerNpc n && !faction.hostileTo(n.faction);
            // Traders fight back at anyone but friends.
            boolean defendsPost = traderKind != 0 && !friendlyFire;
            // Answers fire unless it came from a non-hostile NPC or the NPC is wounded. With no
            // target it switches at once; with another target, half the time. acquire only shouts
            // for a new target.
            if (!friendlyFire && !wounded && (isEnemy(a) || defendsPost)
                    && (getTarget() == null || getTarget() != a && getRandom().nextFloat() < 0.5f)) {
                acquire(a, getTarget() == null);
            }
            // Being hit by the current target reveals where it is.
            if (!friendlyFire && getTarget() == a) {
                lastSeen = a.position();
                lastSeenAt = t;
            }
        }
        // Below 22% with no medkits, a thinking NPC falls wounded 70% of the time instead of
        // fighting on.
        if (faction.thinking() && !wounded && medkits <= 0 && getHealth() < getMaxHealth() * 0.22f
                && getRandom().nextFloat() < 0.7f) {
            becomeWounded();
        }
        return r;
    }

    @Override
    public void onNoise(LivingEntity source, Vec3 at) {
        // Busy or down: ignore.
        if (wounded || getTarget() != null) return;
        // Join a friendly NPC's fight.
        if (source instanceof StalkerNpc n
                && !faction.hostileTo(n.faction) && n.getTarget() != null
                && distanceTo(n) < 40 && isEnemy(n.getTarget())) {
            // Joins a non-hostile NPC's fight within 40 blocks if its target is also this NPC's
            // enemy.
            acquire(n.getTarget(), false);
            return;
        }
        // Otherwise calm() investigates the spot for 200 ticks.
        noisePos = at; 
        noiseUntil = now() + 200;
    }

    @Override
    public void die(DamageSource src) {
        // Checked before super.die, like in hurt.
        boolean wasHostile = src.getEntity() instanceof Player attacker && isEnemy(attacker);
        super.die(src);
        if (level().isClientSide) return;
        // Closes an open trade screen so it doesn't outlive the trader.
        if (tradingWith != null) {
            // Close an open trade screen.
            tradingWith.closeContainer();
            tradingWith = null;
        }
        // Creative kills don't change relations.
        if (src.getEntity() instanceof Player p && !p.isCreative()) Relations.onKill(p, faction, wasHostile);
        // Report the loss to A-Life and contracts.
        if (level() instanceof ServerLevel sl) {
            // Residents are left out of the A-Life and contract reports.
            if (!resident) ALifeDirector.memberDied(sl, groupId());
            if (src.getEntity() instanceof ServerPlayer sp && !resident) Contracts.onKill(sp, groupId());
        }
        // Puts the body in DEATHS for scavengers.
        recordDeath(level(), position(), faction, now());

        // Null when the killer is not a living entity.
        friendDown(src.getEntity() instanceof LivingEntity k ? k : null);

        // A dying leader takes its campfire with it.
        putOutFire();
        RandomSource r = getRandom();
        // Sometimes drop the (worn) gun and some ammo.
        if (weapon != null) {
            // 35% chance of the gun, with wear from 0 to the magazine size.
            if (r.nextFloat() < 0.35f) {
                ItemStack gun = new ItemStack(ElviVel.gun(weapon));
                gun.setDamageValue(r.nextInt(weapon.mag + 1));
                spawnAtLocation(gun);
            }
            // 70% chance of ammo: 6 to 11 rounds for TOZ34, 6 to 25 otherwise.
            if (r.nextFloat() < 0.7f)
                spawnAtLocation(new ItemStack(ElviVel.ammo(weapon), 6 + r.nextInt(weapon == Weapon.TOZ34 ? 6 : 20)));
        }
        // Each unused medkit drops as a bandage or medkit, 50/50; each grenade drops with 50%
        // chance.
        for (int i = 0; i < medkits; i++)
            spawnAtLocation(new ItemStack(r.nextBoolean() ? ElviVel.BANDAGE.get() : ElviVel.MEDKIT.get()));
        for (int i = 0; i < grenades; i++)
            if (r.nextBoolean()) spawnAtLocation(new ItemStack(ElviVel.GRENADE.get()));
        // Spill the loot bag.
        for (ItemStack s : bag) spawnAtLocation(s);
        // Cleared after spilling, so a second call can't drop the items again.
        bag.clear();
        // Zombied carry no food or extras.
        if (faction == Faction.ZOMBIED) return;
        // Food roll: 0-17 bread, 18-31 sausage, 32-41 canned food, 42-99 nothing.
        int x = r.nextInt(100);
        if (x < 18) spawnAtLocation(new ItemStack(ElviVel.ZONE_BREAD.get()));
        else if (x < 32) spawnAtLocation(new ItemStack(ElviVel.SAUSAGE.get()));
        else if (x < 42) spawnAtLocation(new ItemStack(ElviVel.CONSERVA.get()));
        if (r.nextInt(100) < 15) spawnAtLocation(new ItemStack(ElviVel.VODKA.get()));
        if (r.nextInt(100) < 10) spawnAtLocation(new ItemStack(ElviVel.ANTIRAD.get()));
        // Rare artifact, more often from Monolith.
        if (r.nextInt(100) < (faction == Faction.MONOLITH ? 12 : 4)) {
            // Artifact chance is 12% for Monolith and 4% for others, picked from all artifact
            // lists.
            List<DeferredHolder<Item, ArtifactItem>> all = new ArrayList<>();
            for (List<DeferredHolder<Item, ArtifactItem>> l : ElviVel.ARTIFACTS.values()) all.addAll(l);
            spawnAtLocation(new ItemStack(all.get(r.nextInt(all.size())).get()));
        }
    }

    /** Nearby friendly NPCs go after the killer or come to check the spot. */
    private void friendDown(LivingEntity killer) {
        // Non-hostile, unwounded thinking NPCs within 40 react.
        for (StalkerNpc n : around(StalkerNpc.class, 40)) {
            if (n == this || n.wounded || faction.hostileTo(n.faction) || !n.faction.thinking()) continue;
            // An idle NPC hunts a living killer that is its enemy, calling it out.
            if (killer != null && killer != n && killer.isAlive() && n.isEnemy(killer)) {
                if (n.getTarget() == null) n.acquire(killer, true);
            } else if (n.getTarget() == null) {
                // Otherwise an idle NPC checks the death spot for 260 ticks.
                n.noisePos = position();
                n.noiseUntil = now() + 260;
                if (n.getPose() == Pose.SITTING) n.setPose(Pose.STANDING);
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Only destroying removals on the server put out the fire, so unloading keeps the camp.
        if (!level().isClientSide && reason.shouldDestroy()) putOutFire();
        super.remove(reason);
    }

    // ─────────────────────────────── sounds ───────────────────────────────

    @Override
    protected SoundEvent getAmbientSound() {
        // Zombied always groan; others talk a quarter of the time, only while calm and not
        // wounded.
        if (faction == Faction.ZOMBIED) return ElviVel.SND_ZOMBIE_IDLE.get();
        if (getTarget() == null && !wounded && getRandom().nextInt(4) == 0)
            return ZoneSounds.voice(faction, ZoneSounds.Voice.IDLE);
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource src) {
        return ZoneSounds.voice(faction, ZoneSounds.Voice.HURT);
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ZoneSounds.voice(faction, ZoneSounds.Voice.DEATH);
    }

    @Override
    public int getAmbientSoundInterval() {
        // Ambient sound interval of 700 ticks.
        return 700;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        // Not removed in peaceful difficulty.
        return false;
    }

    /** Despawns only when persistence is not required. */
    @Override
    public boolean removeWhenFarAway(double distSq) {
        // May despawn far away unless persistence is required.
        return !isPersistenceRequired();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved by weapon id, so the enum order can change.
        if (weapon != null) tag.putString("SzWeapon", weapon.id);
        tag.putInt("SzAmmo", ammo);
        tag.putInt("SzMed", medkits);
        tag.putInt("SzGren", grenades);
        tag.putString("SzName", name);
        tag.putBoolean("SzWounded", wounded);
        // Stored as elapsed time so the remaining down time carries across the save.
        tag.putLong("SzWoundedFor", now() - woundedSince);
        tag.putInt("SzTrader", traderKind);
        tag.putBoolean("SzResident", resident);
        if (baseId != null) tag.putUUID("SzBaseId", baseId);
        if (homeBase != null) tag.putLong("SzHomeBase", homeBase.asLong());
        // The bag is saved as whole stacks, with their damage and other data.
        ListTag items = new ListTag();
        // Saved as full stack tags, keeping damage and components.
        for (ItemStack s : bag) items.add(s.save(level().registryAccess()));
        tag.put("SzItems", items);
        if (goal != null) {
            tag.putDouble("SzGoalX", goal.x);
            tag.putDouble("SzGoalZ", goal.z);
        }
        if (campfire != null) tag.putLong("SzFire", campfire.asLong());
        // Timers are saved as time left, not as absolute ticks.
        tag.putLong("SzCampLeft", Math.max(0, campUntil - now()));
        // Only a still-active grudge is saved, as time left.
        if (grudge != null && now() < grudgeUntil) {
            tag.putUUID("SzGrudge", grudge);
            tag.putLong("SzGrudgeLeft", grudgeUntil - now());
        }
        if (lastSite != null) {
            tag.putDouble("SzLastSiteX", lastSite.x);
            tag.putDouble("SzLastSiteZ", lastSite.z);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Weapon found by id; if none matches the field keeps its value, which for a fresh entity
        // is null, so the first AI step runs initLoadout.
        if (tag.contains("SzWeapon")) {
            String w = tag.getString("SzWeapon");
            for (Weapon x : Weapon.values()) if (x.id.equals(w)) weapon = x;
        }
        ammo = tag.getInt("SzAmmo");
        medkits = tag.getInt("SzMed");
        grenades = tag.getInt("SzGren");
        name = tag.getString("SzName");
        wounded = tag.getBoolean("SzWounded");
        // The time already spent down counts on from the load.
        woundedSince = now() - tag.getLong("SzWoundedFor");
        // Missing keys read as 0, false or empty, so a tag without them loads as a fighter.
        traderKind = tag.getInt("SzTrader");
        resident = tag.getBoolean("SzResident");
        baseId = tag.hasUUID("SzBaseId") ? tag.getUUID("SzBaseId") : null;
        if (tag.contains("SzHomeBase")) homeBase = BlockPos.of(tag.getLong("SzHomeBase"));
        bag.clear();
        // Stacks that fail to parse are skipped.
        for (Tag t : tag.getList("SzItems", Tag.TAG_COMPOUND)) ItemStack.parse(level().registryAccess(), t).ifPresent(bag::add);
        // Older saves hold the bag as "id*count" entries joined by ';'.
        String b = tag.getString("SzBag");
        // Each "id*count" part splits at the last '*'; parts with no id before it are skipped, and
        // counts that fail to parse are ignored.
        if (!b.isEmpty()) for (String part : b.split(";")) {
            int star = part.lastIndexOf('*');
            if (star <= 0) continue;
            Item i = BuiltInRegistries.ITEM.get(ResourceLocation.parse(part.substring(0, star)));
            try { if (i != null) bag.add(new ItemStack(i, Integer.parseInt(part.substring(star + 1)))); }
            catch (NumberFormatException ignored) {}
        }
        if (tag.contains("SzGoalX")) {
            // Only X and Z are saved; Y takes the current height, and the 6000-tick limit starts
            // again.
            goal = new Vec3(tag.getDouble("SzGoalX"), getY(), tag.getDouble("SzGoalZ"));
            goalSince = now();
        }
        if (tag.contains("SzFire")) campfire = BlockPos.of(tag.getLong("SzFire"));
        long left = tag.getLong("SzCampLeft");
        // Stored negated so tick can turn it into now plus time left once the clock is known.
        campUntil = left > 0 ? -left : 0; // Minus marker until the first tick with a fresh clock.
        grudge = tag.hasUUID("SzGrudge") ? tag.getUUID("SzGrudge") : null;
        // Same marker for the grudge: 1200 ticks left are stored as -1200 and become now + 1200 on
        // the first tick.
        grudgeUntil = grudge != null ? -Math.max(0, tag.getLong("SzGrudgeLeft")) : 0;
        if (tag.contains("SzLastSiteX") && tag.contains("SzLastSiteZ")) {
            lastSite = new Vec3(tag.getDouble("SzLastSiteX"), getY(), tag.getDouble("SzLastSiteZ"));
        }
    }

    @Override
    public void tick() {
        // Turn saved time-left markers back into absolute ticks.
        if (!level().isClientSide) {
            // Subtracting the negative marker adds the time left; this runs before super.tick, so
            // the AI sees absolute ticks.
            if (campUntil < 0) campUntil = now() - campUntil;
            if (grudge != null && grudgeUntil < 0) grudgeUntil = now() - grudgeUntil;
        }
        super.tick();
    }

    /** Stable skin index derived from the UUID. */
    public int skin() {
        // floorMod keeps the index in 0 to skins - 1 even for negative bits, and the UUID keeps it
        // stable.
        return Math.floorMod(getUUID().getLeastSignificantBits(), faction.skins);
    }
}
