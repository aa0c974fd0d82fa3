package ru.elvivel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import ru.elvivel.ElviVel;
import ru.elvivel.ZoneSounds;
import ru.elvivel.entity.GunItem;
import ru.elvivel.entity.Weapon;

/**
 * Клиентские эффекты оружия: дульная вспышка в модели предмета, дым,
 * отдача и перезарядка своего оружия, пулевые трассы.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class GunFx {

    private GunFx() {}

    // дульная вспышка — три скрещённых полигона вдоль ствола и плоская звезда
    private static final ResourceLocation FLASH =
            ResourceLocation.fromNamespaceAndPath("elvivel", "textures/misc/muzzle_flash.png");
    private static final float FLASH_TICKS = 1.2f; // длительность вспышки в тиках
    private static final float LENGTH = 0.42f;     // длина крестовины вдоль ствола (блоки)
    private static final float WIDTH = 0.24f;      // размах крестовины
    private static final float STAR = 0.32f;       // размах звезды

    // FOV, под которым рисуется рука в 1-м лице, и наклон низкого взвода в 3-м лице
    private static final double HAND_FOV = 70.0;
    private static final float LOW_READY = 72.0f;

    /** Масштаб вспышки по оружию. */
    private static float flashScale(Weapon w) {
        return switch (w) {
            case VSS -> 0.25f;
            case PMM, TT34, UDP -> 0.6f;
            case TOZ34 -> 1.35f;
            case SVD, PKM, RPK16 -> 1.15f;
            default -> 1.0f;
        };
    }

    /** Точка дула в координатах модели (0..1). */
    private static final Map<Weapon, Vector3f> MUZZLE = new EnumMap<>(Weapon.class);
    static {
        MUZZLE.put(Weapon.AK47, new Vector3f(0f, 0.585f, 0.504f));
        MUZZLE.put(Weapon.AKM, new Vector3f(0f, 0.586f, 0.508f));
        MUZZLE.put(Weapon.RPK16, new Vector3f(0f, 0.612f, 0.500f));
        MUZZLE.put(Weapon.SVD, new Vector3f(0f, 0.515f, 0.510f));
        MUZZLE.put(Weapon.VSS, new Vector3f(0f, 0.516f, 0.503f));
        MUZZLE.put(Weapon.PKM, new Vector3f(0f, 0.557f, 0.501f));
        MUZZLE.put(Weapon.G36, new Vector3f(0f, 0.558f, 0.500f));
        MUZZLE.put(Weapon.IL86, new Vector3f(0f, 0.618f, 0.522f));
        MUZZLE.put(Weapon.FT200M, new Vector3f(0f, 0.490f, 0.500f));
        MUZZLE.put(Weapon.TOZ34, new Vector3f(0f, 0.569f, 0.500f));
        MUZZLE.put(Weapon.PMM, new Vector3f(0f, 0.810f, 0.491f));
        MUZZLE.put(Weapon.TT34, new Vector3f(0f, 0.730f, 0.498f));
        MUZZLE.put(Weapon.UDP, new Vector3f(0f, 0.790f, 0.492f));
    }

    private static final class Shot {
        /**
         * Starting at Long.MIN_VALUE / 2 makes a fresh Shot look ages old, so it shows no flash,
         * and ticks - tick cannot overflow the way it could with Long.MIN_VALUE.
         */
        long tick = Long.MIN_VALUE / 2;
        float roll;
        float jitter = 1f;
        boolean smoke;
        // скорости пуль, ждущие отрисовки трасс; tracersSince — тик их прихода
        final List<Vec3> tracers = new ArrayList<>();
        long tracersSince;
    }

    /** Последние выстрелы по id сущности. */
    private static final Int2ObjectMap<Shot> SHOTS = new Int2ObjectOpenHashMap<>();
    private static long ticks;
    /** Тик и оружие последнего своего выстрела — для отдачи в 1-м лице. */
    private static long kickTick = Long.MIN_VALUE / 2;
    private static Weapon kickWeapon;

    /** Свой выстрел: вспышка, отдача и звук без ожидания сервера. */
    public static void localShot(Player p, Weapon w) {
        start(p.getId());
        kickTick = ticks;
        kickWeapon = w;
        // звук своего выстрела сразу, с небольшим разбросом высоты
        var mc = Minecraft.getInstance();
        if (mc.level != null) {
            // The VSS plays at 1.6 against 4.5 for the rest; pitch varies by up to ±0.04.
            mc.level.playLocalSound(p.getX(), p.getEyeY(), p.getZ(),
                    ZoneSounds.gun(w).shot().get(),
                    SoundSource.PLAYERS, w == Weapon.VSS ? 1.6f : 4.5f,
                    w.pitch + (p.getRandom().nextFloat() - 0.5f) * 0.08f, false);
        }
    }

    /** Выстрел от сервера: скорости пуль для трасс. */
    public static void onShot(int entityId, List<Vec3> velocities) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Shot s = SHOTS.get(entityId);
        // свой выстрел уже начат в localShot — переиспользуем его, если он свежий
        boolean predicted = mc.player != null && entityId == mc.player.getId()
                && s != null && ticks - s.tick <= 6;
        if (!predicted) s = start(entityId);
        // The fallback counts from the first pending batch only; further batches arriving before
        // drawing do not push the 2-tick deadline back.
        if (s.tracers.isEmpty()) s.tracersSince = ticks;
        s.tracers.addAll(velocities);
    }

    private static Shot start(int id) {
        // An existing Shot is reused, so tracers still waiting to be drawn survive a new shot.
        Shot s = SHOTS.computeIfAbsent(id, k -> new Shot());
        s.tick = ticks;
        s.roll = (float) (Math.random() * Math.PI * 2);
        s.jitter = 0.8f + (float) Math.random() * 0.4f;
        s.smoke = true;
        return s;
    }

    /** На тике: трассы, не нарисованные от дула за 2 тика, пускаются от глаз;
     *  старые выстрелы удаляются. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            // Entity ids from a left world must not match entities in the next one.
            SHOTS.clear();
            return;
        }
        // While paused ticks stand still, so flash, smoke and recoil freeze.
        if (mc.isPaused()) return;
        ticks++;
        var it = SHOTS.int2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            Shot s = en.getValue();
            Entity e = level.getEntity(en.getIntKey());
            // Entity gone: its pending tracers are dropped with it.
            if (e == null) { it.remove(); continue; }
            // запасной вариант, если модель с дулом не рисовалась
            if (!s.tracers.isEmpty() && ticks - s.tracersSince >= 2) {
                Vec3 look = e.getLookAngle();
                // 0.9 blocks ahead of the eyes and 0.2 lower, roughly where a held barrel ends.
                Vec3 from = e.getEyePosition().add(look.scale(0.9)).add(0, -0.2, 0);
                for (Vec3 vel : s.tracers) tracer(level, from, vel);
                s.tracers.clear();
            }
            // дым только в первые 2 тика после выстрела
            if (s.smoke && ticks - s.tick >= 2) s.smoke = false;
            // A shot is dropped only with no pending tracers and more than 40 ticks old.
            if (s.tracers.isEmpty() && ticks - s.tick > 40) it.remove();
        }
    }

    /** Перед рендером модели оружия: поза, вспышка, дым и трассы от дула. */
    public static void beforeItem(LivingEntity e, ItemStack stack, ItemDisplayContext ctx,
            boolean leftHand, PoseStack pose, MultiBufferSource buffers) {
        if (!(stack.getItem() instanceof GunItem gun)) return;
        boolean thirdPerson = ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // GUI, ground and other display contexts get no effects.
        if (!thirdPerson && !ctx.firstPerson()) return;

        // низкий взвод в 3-м лице, когда рука держит предмет без прицеливания
        if (thirdPerson && armPose(e, leftHand) == HumanoidModel.ArmPose.ITEM)
            pose.mulPose(Axis.XP.rotationDegrees(LOW_READY));

        // mc.player is a Player, so the cast below holds.
        if (e == Minecraft.getInstance().player) {
            // перезарядка и отдача — только для своего оружия
            reload((Player) e, gun, pose, ctx.firstPerson());
            if (ctx.firstPerson()) viewModel(pose, gun.weapon, leftHand);
        }

        Shot s = SHOTS.get(e.getId());
        Vector3f muzzle = MUZZLE.get(gun.weapon);
        // Identity comparison: only the exact stack in the firing hand gets effects, not a second
        // gun in the other hand.
        if (s == null || muzzle == null || stack != firingStack(e)) return;

        var mc = Minecraft.getInstance();
        // Age includes the partial tick, so the flash lasts 1.2 ticks of render time. With ticks -
        // tick = 1 and partial 0.3, age 1.3 is past FLASH_TICKS.
        float age = ticks - s.tick + mc.getTimer().getGameTimeDeltaPartialTick(false);
        boolean flash = age < FLASH_TICKS;
        if (!flash && !s.smoke && s.tracers.isEmpty()) return;

        pose.pushPose();
        // та же трансформация, что применит рендер предмета
        BakedModel model = mc.getItemRenderer().getModel(stack, e.level(), e, e.getId() + ctx.ordinal());
        ClientHooks.handleCameraTransforms(pose, model, ctx, leftHand);
        // модель рисуется со сдвигом на -0.5 — переводим точку дула в её пространство
        pose.translate(muzzle.x - 0.5f, muzzle.y - 0.5f, muzzle.z - 0.5f);

        Matrix4f m = pose.last().pose();
        Vector3f origin = m.transformPosition(new Vector3f());
        Vec3 at = toWorld(origin, ctx.firstPerson());
        // ствол смотрит в -X модели
        Vector3f d = m.transformDirection(new Vector3f(-1, 0, 0)).normalize();
        Vec3 dir = new Vec3(d.x, d.y, d.z);

        ClientLevel level = mc.level;
        if (level != null) {
            if (s.smoke) {
                // Smoke is used up on the first render, so drawing the same gun in several
                // contexts in one frame gives one puff.
                s.smoke = false;
                // дым медленно уходит вдоль ствола и вверх; у дробовика — второй клуб
                Vec3 v = dir.scale(0.025);
                level.addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, v.x, v.y + 0.01, v.z);
                if (gun.weapon.shotgun())
                    level.addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, v.x * 1.6, v.y + 0.015, v.z * 1.6);
            }
            if (!s.tracers.isEmpty()) {
                for (Vec3 vel : s.tracers) tracer(level, at, vel);
                // Clearing here stops onClientTick from launching the same bullets again from the
                // eyes.
                s.tracers.clear();
            }
        }

        if (flash) {
            drawFlash(pose, buffers, s, 1f - age / FLASH_TICKS, flashScale(gun.weapon) * s.jitter);
        }
        // Matches the push above; every early return comes before it.
        pose.popPose();
    }

    /** Анимация перезарядки по кулдауну: TOZ34 опускает ствол, остальные
     *  отводятся в сторону с небольшой встряской посередине. */
    private static void reload(Player p, GunItem gun, PoseStack pose, boolean firstPerson) {
        if (!p.getCooldowns().isOnCooldown(gun)) return;
        float pt = Minecraft.getInstance().getTimer()
                .getGameTimeDeltaPartialTick(false);
        float left = p.getCooldowns().getCooldownPercent(gun, pt);
        if (left <= 0) return;
        // короткий кулдаун — это темп стрельбы, а не перезарядка
        if (gun.weapon.reloadTicks <= 12) return;
        float t = 1f - left;

        // Ramps in over the first 20% of the cooldown, holds, ramps out over the last 20%. At t =
        // 0.1, down = smooth(0.5) = 0.5.
        float down = t < 0.2f ? smooth(t / 0.2f) : t > 0.8f ? smooth((1f - t) / 0.2f) : 1f;
        // Third person halves offsets only; rotations keep full angle.
        float scale = firstPerson ? 1f : 0.5f;
        if (gun.weapon == Weapon.TOZ34) {
            pose.translate(0f, -0.05f * down * scale, 0f);
            pose.mulPose(Axis.XP.rotationDegrees(-38f * down));
            return;
        }
        // One sine hump between t 0.45 and 0.6, peaking at 1 at t = 0.525.
        float jolt = t > 0.45f && t < 0.6f
                ? (float) Math.sin((t - 0.45f) / 0.15f * Math.PI) : 0f;
        pose.translate(0.06f * down * scale, (-0.22f * down + 0.03f * jolt) * scale,
                0.05f * down * scale);
        pose.mulPose(Axis.ZP.rotationDegrees(28f * down));
        pose.mulPose(Axis.XP.rotationDegrees(-18f * down + 6f * jolt));
    }

    /** Smoothstep. */
    private static float smooth(float x) {
        // Clamped, so values outside 0..1 give exactly 0 or 1.
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    /** Своё оружие в 1-м лице: смещение при прицеливании и отдача после выстрела. */
    private static void viewModel(PoseStack pose, Weapon w, boolean leftHand) {
        var mc = Minecraft.getInstance();
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
        // при прицеливании ствол уходит к центру экрана; в левой руке — зеркально
        float aim = GunInput.aim(pt);
        float side = leftHand ? -1f : 1f;
        if (aim > 0f) {
            float e = aim * aim * (3f - 2f * aim);
            pose.translate(-0.3f * side * e, 0.1f * e, 0.06f * e);
        }
        // отдача: быстрый рост и экспоненциальный спад в течение 4 тиков
        float age = ticks - kickTick + pt;
        // Kick applies only to the gun that fired, so switching weapons right after a shot does
        // not shake the new one.
        if (kickWeapon == w && age >= 0f && age < 4f) {
            // Fast rise times slow decay. At age 0 k = 0; at 0.25 k ≈ 0.72 × 0.95 ≈ 0.69; at 1 k ≈
            // 0.27; at 4 only about 0.005 remains, so the cutoff shows no jump.
            float k = (float) Math.exp(-age * 1.3)
                    * (1f - (float) Math.exp(-age * 12.0f));
            float power = switch (w) { // сила отдачи по оружию
                case TOZ34, SVD -> 2.2f;
                case VSS, G36, FT200M, IL86 -> 0.8f;
                case PMM, TT34, UDP -> 1.2f;
                default -> 1.0f;
            };
            // Aiming past halfway cuts recoil to 60%.
            k *= power * (aim > 0.5f ? 0.6f : 1f);
            pose.translate(0f, 0.012f * k, 0.07f * k);
            pose.mulPose(Axis.XP.rotationDegrees(3.5f * k));
        }
    }

    /** Оружие, из которого стреляют: основная рука, если в ней ствол, иначе левая. */
    private static ItemStack firingStack(LivingEntity e) {
        ItemStack main = e.getMainHandItem();
        // If the main hand holds no gun, the off-hand stack is returned whatever it is.
        return main.getItem() instanceof GunItem ? main : e.getOffhandItem();
    }

    /** ArmPose руки в 3-м лице, если модель сущности гуманоидная, иначе null. */
    private static HumanoidModel.ArmPose armPose(LivingEntity e, boolean leftHand) {
        EntityRenderer<?> r = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(e);
        if (r instanceof LivingEntityRenderer<?, ?> lr && lr.getModel() instanceof HumanoidModel<?> hm)
            return leftHand ? hm.leftArmPose : hm.rightArmPose;
        // A null pose never equals ITEM, so non-humanoid models skip the low ready.
        return null;
    }

    /** Позиция в пространстве рендера (относительно камеры) → мировые координаты.
     *  В 1-м лице рука рисуется с FOV HAND_FOV, поэтому точку пересчитываем
     *  под текущий FOV. */
    private static Vec3 toWorld(Vector3f p, boolean firstPerson) {
        Minecraft mc = Minecraft.getInstance();
        Camera cam = mc.gameRenderer.getMainCamera();
        Vector3f v = new Vector3f(p);
        if (firstPerson) {
            Quaternionf q = cam.rotation();
            // Conjugate on a copy; q is still needed below to rotate back to world axes.
            new Quaternionf(q).conjugate().transform(v);
            // FOV correction: with fov 90, k = tan 45° / tan 35° ≈ 1.43. Only x and y in camera
            // space are scaled; depth stays.
            double k = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0)
                    / Math.tan(Math.toRadians(HAND_FOV) / 2.0);
            v.x *= k;
            v.y *= k;
            q.transform(v);
        }
        return cam.getPosition().add(v.x, v.y, v.z);
    }

    private static void tracer(ClientLevel level, Vec3 a, Vec3 v) {
        // true asks for the particle to be shown even far from the camera.
        level.addParticle(ElviVel.P_TRACER.get(), true, a.x, a.y, a.z, v.x, v.y, v.z);
    }

    private static void drawFlash(PoseStack pose, MultiBufferSource buffers,
            Shot s, float intensity, float size) {
        // снимаем масштаб модели, чтобы размеры вспышки были в блоках
        Vector3f sc = pose.last().pose().getScale(new Vector3f());
        pose.scale(1f / sc.x, 1f / sc.y, 1f / sc.z);

        VertexConsumer vc = buffers.getBuffer(RenderType.eyes(FLASH));
        PoseStack.Pose p = pose.last();
        // Fade by colour: intensity clamped to 0..1 then scaled, e.g. 0.5 gives 127.
        int c = (int) (255 * Math.max(0f, Math.min(1f, intensity)));
        float len = LENGTH * size, half = WIDTH * size / 2f, star = STAR * size / 2f;

        // три язычка под 60° друг к другу
        for (int k = 0; k < 3; k++) {
            double a = s.roll + k * Math.PI / 3.0;
            float cy = (float) Math.cos(a) * half, cz = (float) Math.sin(a) * half;
            // Tongues take the right half of the texture (u 0.5 at the muzzle to 1 at the tip);
            // the star below takes the left half.
            quad(vc, p, c, 0f, cy, cz, 0.5f, 0f,
                    -len, cy, cz, 1f, 0f, -len, -cy, -cz, 1f, 1f, 0f, -cy, -cz, 0.5f, 1f);
        }
        // Corners are (±star, ±star) turned by roll, so the star is a square of half-side star in
        // the plane across the barrel.
        float cr = (float) Math.cos(s.roll) * star, sr = (float) Math.sin(s.roll) * star;
        // Slightly forward of the muzzle along -X.
        float x = -0.02f;
        quad(vc, p, c, x, cr - sr, sr + cr, 0f, 0f,
                x, -cr - sr, -sr + cr, 0.5f, 0f, x, -cr + sr, -sr - cr, 0.5f, 1f,
                x, cr + sr, sr - cr, 0f, 1f);
    }

    /** Четырёхугольник (p0..p3 по обходу), развёрнутый в обе стороны, чтобы
     *  полигон не исчез от отсечения. */
    private static void quad(VertexConsumer vc, PoseStack.Pose p, int c,
            float x0, float y0, float z0, float u0, float v0,
            float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2,
            float x3, float y3, float z3, float u3, float v3) {
        vertex(vc, p, c, x0, y0, z0, u0, v0);
        vertex(vc, p, c, x1, y1, z1, u1, v1);
        vertex(vc, p, c, x2, y2, z2, u2, v2);
        vertex(vc, p, c, x3, y3, z3, u3, v3);
        // Second copy in reverse order so both faces survive back-face culling.
        vertex(vc, p, c, x3, y3, z3, u3, v3);
        vertex(vc, p, c, x2, y2, z2, u2, v2);
        vertex(vc, p, c, x1, y1, z1, u1, v1);
        vertex(vc, p, c, x0, y0, z0, u0, v0);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose p, int c,
            float x, float y, float z, float u, float v) {
        vc.addVertex(p, x, y, z).setColor(c, c, c, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0x00F000F0)
                .setNormal(p, 0f, 1f, 0f);
    }
}
