/*
 * Implements a gun item whose Weapon stats drive the server-side firing, the reloads and the
 * tooltip. serverFire checks the held gun, its cooldown and a per-player rate gate, then either
 * reloads or clicks on an empty magazine, or computes a spread and passes the shot to Ballistics.
 * Rounds spent are stored as the stack's damage value: 0 means a full magazine and a value equal
 * to mag means an empty one. Per-player timing lives in the static FIRE map, keyed by UUID, and
 * stays there until forget is called.
 */
package ru.elvivel.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;

/**
 * Ствол. Стрельба (разброс, темп, расход патронов) считается на сервере:
 * клиент присылает только направление взгляда и режим прицеливания.
 */
public class GunItem extends Item {

    /**
     * Shared by firing, reload, ammo lookup and the tooltip, so changing a stat changes all of
     * them together.
     */
    public final Weapon weapon;

    public GunItem(Weapon weapon, Properties props) {
        super(props);
        this.weapon = weapon;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Правый клик ничего не делает: стрельба и перезарядка идут отдельно.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    // ===== Серверная часть стрельбы =====

    /** Серверное состояние огня одного игрока. */
    private static final class FireState {
        /** Ближайшее разрешённое время выстрела (игровое время). */
        double next;
        /** Время последнего выстрела. */
        long last = Long.MIN_VALUE / 2;
        /** Серия выстрелов (автоогонь раскачивает разброс). */
        int streak;
    }

    /**
     * One entry per player is created on the first fire request and removed only by forget.
     */
    private static final Map<UUID, FireState> FIRE = new HashMap<>();

    /** Сбрасывает состояние огня игрока. */
    public static void forget(Player player) {
        FIRE.remove(player.getUUID());
    }

    /** Выстрел на сервере по запросу игрока. */
    public static void serverFire(ServerPlayer player, float yaw, float pitch, boolean aiming) {
        ItemStack stack = player.getMainHandItem();
        // The gun must be in the main hand; a gun held only in the off hand never fires here.
        if (!(stack.getItem() instanceof GunItem g) || !player.isAlive() || player.isSpectator()) return;
        Weapon w = g.weapon;
        Level level = player.level();
        // Reload and the empty-click both set this cooldown, so it also blocks firing during a
        // reload.
        if (player.getCooldowns().isOnCooldown(g)) return;
        FireState st = FIRE.computeIfAbsent(player.getUUID(), ignored -> new FireState());
        long now = level.getGameTime();
        // Допускаем запрос на тик раньше, но не быстрее темпа стрельбы оружия.
        if (st.next > now + 1) return;
        // Rate gate example, with shotInterval 3 and now 100 on a fresh state: next becomes max(0,
        // 99) + 3 = 102. A request at 101 passes (102 > 102 is false) and sets next to 105, while
        // a second request at 100 would fail because 102 > 101. The slot is used up even when the
        // magazine then turns out to be empty.
        st.next = Math.max(st.next, now - 1) + w.shotInterval();

        // Пустой магазин: пробуем перезарядиться, иначе щелчок.
        if (stack.getDamageValue() >= w.mag) {
            // On a successful reload the reload cooldown stands in for the shot, and nothing is
            // fired this request.
            if (!g.reload(level, player, stack)) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        ZoneSounds.pistol(w) ? ZoneSounds.GUN_EMPTY_PISTOL.get() : ElviVel.SND_GUN_EMPTY.get(),
                        SoundSource.PLAYERS, 0.8f, 1.0f);
                // Лёгкий кулдаун — иначе пустое удержание кнопки спамит звуком/пакетом.
                player.getCooldowns().addCooldown(g, 10);
            }
            return;
        }

        // Серия растёт, пока выстрелы идут подряд (с запасом в 3 тика).
        st.streak = now - st.last <= w.shotInterval() + 3 ? st.streak + 1 : 0;
        st.last = now;

        // Направление приходит от клиента, но при расхождении с серверным взглядом
        // больше чем на 25° берётся серверное.
        if (Math.abs(Mth.wrapDegrees(yaw - player.getYRot())) > 25f
                || Math.abs(pitch - player.getXRot()) > 25f) {
            // The client's direction is dropped whole, and both angles fall back to the server's
            // view.
            yaw = player.getYRot();
            pitch = player.getXRot();
        }

        // Clamping keeps a client pitch that is still within 25° but past straight up or down from
        // producing an invalid direction.
        Vec3 dir = Vec3.directionFromRotation(Mth.clamp(pitch, -90f, 90f), yaw);
        Ballistics.fire(player, player.getEyePosition(), dir, w, spread(player, w, aiming, st.streak));
        // Creative players never spend rounds.
        if (!player.isCreative()) stack.setDamageValue(stack.getDamageValue() + 1);
    }

    /**
     * Multiplies a base of 0.55 × weapon spread by the movement, air, sneak and aim factors, then
     * adds recoil for automatic weapons. Example with spread 4 (base 2.2): sprinting ×2.2 gives
     * 4.84, aiming with a non-shotgun ×0.5 gives 2.42, and a streak of 10 (capped at 8) adds 8 ×
     * 0.06 × 4 = 1.92, for 4.34.
     */
    private static float spread(Player player, Weapon w, boolean aiming, int streak) {
        float spread = w.spread * 0.55f;
        boolean moving = player.getDeltaMovement().horizontalDistanceSqr() > 0.004;
        if (moving) spread *= player.isSprinting() ? 2.2f : 1.6f;
        if (!player.onGround()) spread *= 2.5f;
        if (player.isShiftKeyDown()) spread *= 0.7f;
        if (aiming) spread *= w.shotgun() ? 0.85f : 0.5f;
        if (w.automatic()) spread += Math.min(streak, 8) * 0.06f * w.spread;
        return spread;
    }

    /** Перезаряжает первое оружие в руках (сначала главная рука). */
    public static boolean reloadHeld(Player player) {
        // The main hand is checked before the off hand; the first gun found decides the result
        // even if its reload loads nothing.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof GunItem g) {
                return g.reload(player.level(), player, stack);
            }
        }
        return false;
    }

    /** Добирает магазин патронами из инвентаря. Возвращает true, если что-то зарядилось. */
    boolean reload(Level level, Player player, ItemStack stack) {
        // need is the number of rounds spent. Example with mag 30, damage 20 and ammo stacks of 12
        // and 15: 12 and then 8 are taken, and damage becomes 0.
        int need = stack.getDamageValue();
        if (need <= 0) return false;
        int got = 0;
        if (!player.isCreative()) {
            net.minecraft.world.item.Item ammo = ElviVel.ammo(weapon);
            for (ItemStack s : player.getInventory().items) {
                if (got >= need) break;
                if (s.is(ammo)) {
                    int take = Math.min(need - got, s.getCount());
                    s.shrink(take);
                    got += take;
                }
            }
        } else got = need;
        if (got <= 0) return false;
        stack.setDamageValue(need - got);
        player.stopUsingItem();
        // This cooldown is the reload time: serverFire refuses to shoot until it ends.
        player.getCooldowns().addCooldown(this, weapon.reloadTicks);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ZoneSounds.gun(weapon).reload().get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        return true;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Оружие без смены предмета (просто выстрел) не должно сбрасывать анимацию руки.
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    // ===== Тултип с тактическими параметрами =====

    private static String decimal(float v, int digits) {
        // The Russian locale formats with a decimal comma, for example 2,5.
        return String.format(java.util.Locale.forLanguageTag("ru"), "%." + digits + "f", v);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
        // Rounds left in the magazine equal mag minus rounds spent.
        int left = weapon.mag - stack.getDamageValue();
        lines.add(Component.empty());
        lines.add(Component.translatable("elvivel.tooltip.caliber", AmmoItem.caliber(weapon)).withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("elvivel.tooltip.ammo_left", left, weapon.mag)
                .withStyle(left == 0 ? ChatFormatting.RED : ChatFormatting.GRAY));
        lines.add(Component.empty());
        lines.add(Component.translatable("elvivel.tooltip.damage", decimal(weapon.damage, 1)).withStyle(ChatFormatting.RED));
        if (weapon.shotgun()) lines.add(Component.translatable("elvivel.tooltip.burst_dmg", decimal(weapon.burstDamage(), 1)).withStyle(ChatFormatting.RED));
        lines.add(Component.translatable("elvivel.tooltip.rpm", weapon.rpm()).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable("elvivel.tooltip.magazine", weapon.mag).withStyle(ChatFormatting.WHITE));
        // reloadTicks are shown in seconds at 20 ticks per second, so 50 ticks shows as 2,5.
        lines.add(Component.translatable("elvivel.tooltip.reload", decimal(weapon.reloadTicks / 20f, 1)).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable("elvivel.tooltip.range_eff", weapon.effectiveRange()).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable("elvivel.tooltip.range_max", weapon.range).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable("elvivel.tooltip.spread", decimal(weapon.spread, 1)).withStyle(ChatFormatting.WHITE));
        lines.add(Component.translatable("elvivel.tooltip.fire_mode", Component.translatable(weapon.automatic() ? "elvivel.tooltip.fire_auto" : "elvivel.tooltip.fire_single")).withStyle(ChatFormatting.AQUA));
        lines.add(Component.empty());
        lines.add(Component.translatable("elvivel.tooltip.reload_hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
