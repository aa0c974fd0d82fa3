/*
 * Runs a repeating blowout cycle computed only from the world's game time, so nothing is stored
 * and the schedule is the same after a restart. pos shifts the time by OFFSET and wraps it into
 * the cycle, and every query and playerTick read that position. playerTick is run each server tick
 * for every player. It refreshes the blowout effect, posts messages on exact positions and counts
 * down the warning. During the active phase it hurts exposed players and spawns visual-only
 * lightning around them.
 */
package ru.elvivel.event;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import ru.elvivel.ElviVel;

/**
 * Выброс — главное событие зоны. Цикл 40 минут, повторяется бесконечно:
 *   0–90 с:    предупреждение
 *   90–180 с:  сам выброс (под открытым небом наносит урон)
 *
 * Чистая функция времени — не хранит ничего, надёжно после рестарта.
 */
public final class Blowout {
    /**
     * 48000 ticks at 20 ticks per second is 40 minutes.
     */
    public static final long CYCLE = 48_000L;
    /**
     * With this shift, world time 0 sits at position 36000, so the first warning begins at tick
     * 12000, ten minutes in.
     */
    private static final long OFFSET = 36_000L;   // первый выброс не сразу после старта

    /**
     * Warning covers positions 0–1799 and the blowout 1800–3599, 90 seconds each; the rest of the
     * cycle is calm.
     */
    public static final int WARN = 1800;
    public static final int ACTIVE = 1800;
    public static final int AFTER_WINDOW = 200;   // 10 с после конца выброса

    /** Шанс появления артефакта после выброса. */
    public static final float ARTIFACT_CHANCE = 0.05f;

    private Blowout() {}

    private static long pos(long t) {
        return Math.floorMod(t + OFFSET, CYCLE);
    }

    /** 0 = спокойно, 1 = предупреждение, 2 = выброс */
    public static int phase(long t) {
        long p = pos(t);
        if (p < WARN) return 1;
        if (p < WARN + ACTIVE) return 2;
        return 0;
    }

    /** Сколько тиков остаётся до следующего выброса. */
    public static long ticksUntilNext(long t) {
        long p = pos(t);
        // Returns 0 during warning and blowout; at world time 0 the position is 36000, giving
        // 12000.
        if (p < WARN + ACTIVE) return 0;
        return CYCLE - p;
    }

    /** Только что закончился выброс? (узкое окно после активной фазы) */
    public static boolean justEnded(long t) {
        long p = pos(t);
        // True for positions 3600–3799, the 200 ticks right after the blowout.
        return p >= WARN + ACTIVE && p < WARN + ACTIVE + AFTER_WINDOW;
    }

    /** Номер цикла выброса. */
    public static long cycleIndex(long t) {
        // Same shift as pos, so the index rises when a warning starts: world time 0 gives 0, tick
        // 12000 gives 1.
        return Math.floorDiv(t + OFFSET, CYCLE);
    }

    /**
     * Тик выброса для игрока в обычном мире: эффект, сообщения, звуки и урон
     * под открытым небом.
     */
    public static void playerTick(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        if (level.dimension() != Level.OVERWORLD) return;
        long t = level.getGameTime();
        long ps = pos(t);
        int ph = phase(t);
        if (ph > 0) {
            // Amplifier 0 while warning and 1 during the blowout; the 40-tick duration is renewed
            // every tick, so the effect lapses within two seconds after the phase ends.
            p.addEffect(new MobEffectInstance(ElviVel.BLOWOUT_EFFECT, 40, ph - 1, true, false, false));
        }

        // These exact-position checks fire once per cycle because this method is called on every
        // game tick.
        if (ps == 0) {
            p.displayClientMessage(Component.literal("Внимание! Приближается выброс! Срочно найдите укрытие!")
                    .withStyle(ChatFormatting.RED), false);
            p.playNotifySound(ElviVel.SND_BLOWOUT_START.get(), SoundSource.AMBIENT, 1f, 1f);
        }
        if (ps == WARN) {
            p.displayClientMessage(Component.literal("Выброс начался!")
                    .withStyle(ChatFormatting.DARK_RED), false);
            p.playNotifySound(ElviVel.SND_BLOWOUT_HIT.get(), SoundSource.AMBIENT, 1f, 0.8f);
        }
        if (ps == WARN + ACTIVE) {
            p.displayClientMessage(Component.literal("Выброс закончился. В аномалиях могли появиться артефакты.")
                    .withStyle(ChatFormatting.GOLD), false);
        }

        if (ph == 1) {                                            // ── предупреждение ──
            // Uses the player's own tickCount, so the one-second beat is not aligned with game
            // time or across players.
            if (p.tickCount % 20 == 0) {
                // Integer division: position 0 shows 90, position 1799 shows 0.
                long left = (WARN - ps) / 20;
                p.displayClientMessage(Component.literal("ВЫБРОС через " + left + " с — найдите укрытие!")
                        .withStyle(ChatFormatting.RED), true);
            }
            // Plays at positions 200, 440, … 1640, seven times per warning.
            if (ps % 240 == 200)                                  // периодический гул
                p.playNotifySound(ElviVel.SND_BLOWOUT_RUMBLE.get(), SoundSource.AMBIENT, 0.8f, 1f);

        } else if (ph == 2) {                                     // ── сам выброс ──
            // Sky is tested from the block above the player's position, so anything blocking the
            // sky overhead counts as shelter.
            boolean exposed = level.canSeeSky(p.blockPosition().above());
            boolean immune = p.isCreative() || p.isSpectator();

            if (p.tickCount % 20 == 0) {
                if (exposed && !immune) {
                    // 4 damage every 20 player ticks while exposed; creative and spectator players
                    // still get the action-bar text.
                    p.hurt(p.damageSources().magic(), 4f);
                    p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, true, false, true));
                }
                p.displayClientMessage(Component.literal(exposed
                                ? "ВЫБРОС! Вы на открытом месте!"
                                : "ВЫБРОС. Оставайтесь в укрытии.")
                        .withStyle(exposed ? ChatFormatting.DARK_RED : ChatFormatting.GOLD), true);
            }
            // Positions 1800, 1920, … 3480: fifteen rumbles, the first on the same tick as the
            // start sound.
            if (ps % 120 == 0)                                    // гул почаще
                p.playNotifySound(ElviVel.SND_BLOWOUT_RUMBLE.get(), SoundSource.AMBIENT, 1f, 0.85f);
            // A 1-in-70 roll per tick per player, about once every 3.5 seconds on average.
            if (p.getRandom().nextInt(70) == 0) {                 // редкие удары молнии рядом
                p.playNotifySound(ElviVel.SND_BLOWOUT_HIT.get(), SoundSource.AMBIENT,
                        0.9f, 0.9f + p.getRandom().nextFloat() * 0.2f);
                net.minecraft.world.entity.LightningBolt bolt =
                        EntityType.LIGHTNING_BOLT.create(level);
                if (bolt != null) {
                    // Offsets span −40..40 blocks per axis, and the int cast truncates toward
                    // zero; the bolt is then centred on the column's motion-blocking height.
                    int x = (int) p.getX() + p.getRandom().nextInt(81) - 40;
                    int z = (int) p.getZ() + p.getRandom().nextInt(81) - 40;
                    int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z);
                    bolt.moveTo(x + 0.5, y, z + 0.5);
                    bolt.setVisualOnly(true);                     // только визуально: без пожара и урона
                    level.addFreshEntity(bolt);
                }
            }
        }
    }
}
