/*
 * Receives game-bus events and routes them into the mod's radiation, survival, protection, faction
 * and quest systems. Damage passes twice. The Pre handler classifies the hit with hitKind, wears
 * the gear and scales the damage down. The Post handler may then open or deepen bleeding on
 * players. Deaths feed mutant records, faction goodwill and quest kills, and each server player
 * tick runs radiation, survival, blowout and zone effects in that order. Logout clears the
 * transient per-player state those systems hold.
 */
package ru.elvivel.event;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Ballistics;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.radiation.ArtifactStats;
import ru.elvivel.radiation.Protection;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class CommonEvents {

    private CommonEvents() {}

    /**
     * Удар по игроку от 2 ед. урона — шанс открыть кровотечение.
     * Статы артефактов меняют шанс (отрицательное значение — вредное).
     */
    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Post event) {
        // Only server-side players bleed, and only from hits by another entity dealing at least 2
        // after reductions.
        if (!(event.getEntity() instanceof Player p) || p.level().isClientSide) return;
        Entity attacker = event.getSource().getEntity();
        if (attacker == null || attacker == p || event.getNewDamage() < 2f) return;

        float bleedHeal = ArtifactStats.of(p).bleedHeal;   // отрицательное значение — шанс растёт
        // Positive bleedHeal divides the base 30%, negative multiplies it: 1 gives 15%, −0.5 gives
        // 45%, and below about −2.33 the chance is 100%.
        float chance = bleedHeal >= 0 ? 0.3f / (1f + bleedHeal) : 0.3f * (1f - bleedHeal);
        if (p.getRandom().nextFloat() >= chance) return;
        // The roll comes first, so hemostatic only stops wounds that would have opened.
        if (p.hasEffect(ElviVel.HEMOSTATIC)) return;     // гемостатик защищает

        MobEffectInstance cur = p.getEffect(ElviVel.BLEEDING);
        // Amplifier climbs 0, 1, 2 with each new wound and then stays at 2.
        int amp = cur == null ? 0 : Math.min(2, cur.getAmplifier() + 1);  // повторная рана — сильнее
        // 60 с
        p.addEffect(new MobEffectInstance(ElviVel.BLEEDING, 1200, amp, false, false, true));
    }

    /** Броня режет по своей карте стихий; изделие изнашивается от удара. */
    @SubscribeEvent
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide) return;
        Protection.Hit kind = hitKind(event.getSource());
        if (kind == null) return;                     // прочие типы — без изменений
        float dmg = event.getNewDamage();
        float piercing = kind == Protection.Hit.BULLET ? Ballistics.piercing() : 0f;
        float mult = Protection.multiplier(event.getEntity(), kind, piercing);
        // Wear uses the damage before this handler's reduction.
        Protection.wear(event.getEntity(), kind, dmg);
        // Multipliers of 1 or more are ignored, so protection only lowers damage: 10 with 0.6
        // becomes 6.
        if (mult < 1f) event.setNewDamage(dmg * mult);
    }

    /** Нагрудники костюмов не теряют ванильную прочность от ударов. */
    @SubscribeEvent
    public static void onArmorHurt(net.neoforged.neoforge.event.entity.living.ArmorHurtEvent event) {
        ItemStack chest = event.getArmorItemStack(EquipmentSlot.CHEST);
        // Zeroes chest-slot durability loss when the chestplate belongs to any suit; other slots
        // wear normally.
        for (ElviVel.Suit s : ElviVel.SUITS.values())
            if (chest.is(s.chestplate().get()))
                event.setNewDamage(EquipmentSlot.CHEST, 0f);
    }

    private static Protection.Hit hitKind(DamageSource src) {
        // The first match wins. An anomaly applying damage overrides every tag, and a source
        // tagged both projectile and fire counts as BULLET.
        Protection.Hit anomaly = ru.elvivel.anomaly.AnomalyBlockEntity.applying();
        if (anomaly != null) return anomaly;          // аномалия знает, чем бьёт
        if (ru.elvivel.entity.Ballistics.firing() || src.is(DamageTypeTags.IS_PROJECTILE))
            return Protection.Hit.BULLET;
        if (src.is(DamageTypeTags.IS_EXPLOSION)) return Protection.Hit.EXPLOSION;
        if (src.is(DamageTypeTags.IS_FIRE)) return Protection.Hit.BURN;
        if (src.is(DamageTypes.LIGHTNING_BOLT)) return Protection.Hit.SHOCK;
        // Melee means the credited entity is living and dealt the hit directly; anything unmatched
        // returns null and onDamagePre leaves it alone.
        if (src.getEntity() instanceof LivingEntity && src.getDirectEntity() == src.getEntity())
            return Protection.Hit.STRIKE;             // ближний бой
        return null;
    }

    /**
     * Убит тот, кто дрался со сталкерами рядом, — немного доверия у их фракции
     * (не больше одного раза на фракцию).
     */
    private static void rescueGoodwill(ServerPlayer p, LivingEntity victim) {
        // The set lives for one call, so each faction gains at most once per kill, not once
        // overall.
        java.util.Set<Faction> done = java.util.EnumSet.noneOf(Faction.class);
        for (StalkerNpc n : victim.level().getEntitiesOfClass(StalkerNpc.class,
                victim.getBoundingBox().inflate(32), x -> x.isAlive())) {
            // Among alive StalkerNpcs within 32 blocks of the victim's box, one counts if it
            // targeted the victim or, for a Mob victim, was its target.
            if (n.getTarget() != victim
                    && !(victim instanceof Mob mob && mob.getTarget() == n)) continue;
            if (done.contains(n.faction())) continue;
            if (ru.elvivel.entity.Relations.hostile(p, n.faction())) continue;  // уже и так враг
            // убитый не враг этой фракции — это не спасение
            if (victim instanceof StalkerNpc v && !v.faction().hostileTo(n.faction())) continue;
            done.add(n.faction());
            ru.elvivel.entity.Relations.change(p, n.faction(), 15);
        }
    }

    /** Прыжок игрока — в расчёт выживания. */
    @SubscribeEvent
    public static void onJump(net.neoforged.neoforge.event.entity.living.LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) Survival.onJump(sp);
    }

    @SubscribeEvent
    public static void onLivingDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide) return;
        // Mutant deaths are recorded at their position with no killer and the current game time,
        // whatever killed them.
        if (event.getEntity() instanceof ru.elvivel.entity.mutant.Mutant m)
            ru.elvivel.entity.StalkerNpc.recordDeath(m.level(), m.position(), null, m.level().getGameTime());
        // Goodwill is applied before the quest kill is logged.
        if (event.getSource().getEntity() instanceof ServerPlayer sp) rescueGoodwill(sp, event.getEntity());
        if (event.getSource().getEntity() instanceof ServerPlayer killer)
            ru.elvivel.quest.QuestLog.onKill(killer, event.getEntity());
    }

    // При выходе сбрасываем временное состояние игрока.
    @SubscribeEvent
    public static void onPlayerLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent e) {
        // Clears per-player state in radiation, survival and artifact stats, so none carries into
        // the next login.
        Radiation.clearTransient(e.getEntity());
        Survival.clearTransient(e.getEntity());
        ArtifactStats.clear(e.getEntity());
    }

    /** Все серверные тики игрока — в одном месте. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Fixed order every tick; only ServerPlayer instances are ticked.
            Radiation.serverTick(sp);
            Survival.serverTick(sp);
            Blowout.playerTick(sp);
            ZoneEffects.tick(sp);
        }
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        for (ElviVel.Suit s : ElviVel.SUITS.values()) {
            if (!event.getItemStack().is(s.chestplate().get())) continue;
            Protection.Profile p = Protection.profile(s.id());
            // A suit without a profile ends the handler without adding lines.
            if (p == null) return;
            // Values below are scaled by condition: at 0.5 it reads 50% in yellow, armor 8 shows
            // 40 and strike 0.4 shows 20%. The colour is green above 0.6 and yellow above 0.3.
            float c = Protection.condition(event.getItemStack());
            List<Component> tip = event.getToolTip();
            tip.add(Component.empty());
            tip.add(line("Состояние", Math.round(c * 100) + "%",
                    c > 0.6f ? ChatFormatting.GREEN : c > 0.3f ? ChatFormatting.YELLOW : ChatFormatting.RED));
            tip.add(line("Бронекласс", String.valueOf(Math.round(p.armor() * c * 10)), ChatFormatting.BLUE));
            tip.add(line("Разрыв", pct(p.strike() * c), ChatFormatting.GRAY));
            tip.add(line("Ожог", pct(p.burn() * c), ChatFormatting.GRAY));
            tip.add(line("Электрошок", pct(p.shock() * c), ChatFormatting.GRAY));
            tip.add(line("Химия", pct(p.chem() * c), ChatFormatting.GRAY));
            tip.add(line("Взрыв", pct(p.explosion() * c), ChatFormatting.GRAY));
            tip.add(line("Радиация", pct(p.radiation() * c), ChatFormatting.GRAY));
            tip.add(line("Пси", pct(p.psi() * c), ChatFormatting.GRAY));
            // Stops at the first matching suit.
            break;
        }
    }

    /**
     * Rounds to a whole percent: 0.125 gives 13%.
     */
    private static String pct(float v) { return Math.round(v * 100) + "%"; }

    private static Component line(String name, String value, ChatFormatting color) {
        // Label in dark gray, value in the given colour.
        return Component.literal(name + ": ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(value).withStyle(color));
    }
}
