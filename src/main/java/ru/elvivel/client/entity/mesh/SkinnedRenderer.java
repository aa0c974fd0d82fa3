package ru.elvivel.client.entity.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

/**
 * Renderer for CPU-skinned .szk mutants: picks the animation state from the
 * entity's live signals and skins at a distance-dependent cadence into
 * reusable buffers. super.render adds only vanilla's extras such as the
 * nameplate — no model pass.
 */
public class SkinnedRenderer<T extends Mob> extends EntityRenderer<T> {
    private final ResourceLocation mesh, texture;
    private final float size, walkRef, runRef;

    private static final class State {
        String anim = "idle";
        float time;
        String prev;
        float prevTime;
        float fade = 1f;
        /**
         * A negative clock makes the first animate step use dt 0.
         */
        float clock = -1f;
        boolean oneShot;
        int lastSwing = -1;
        float[] skin, old, sp, sn;
        // Off-thread double buffer: the next generation skins into the
        // worker-owned buffers while the current one still renders from sp/sn;
        // the buffers swap once the job is done.
        float[] jobSkin, bsp, bsn;
        Future<?> job;
        boolean far, jobFar;  // LOD class with hysteresis
        /**
         * NEGATIVE_INFINITY marks a state that has never been skinned.
         */
        float skinnedAt = Float.NEGATIVE_INFINITY;
    }

    /**
     * Weak keys let a state go with its entity. The map is unsynchronized and is touched here only
     * from render.
     */
    private final Map<T, State> states = new WeakHashMap<>();

    public SkinnedRenderer(EntityRendererProvider.Context ctx, String mesh,
                           String texture, float size, float walkRef, float runRef) {
        super(ctx);
        this.mesh = ResourceLocation.fromNamespaceAndPath("elvivel", "meshes/" + mesh + ".szk");
        this.texture = ResourceLocation.fromNamespaceAndPath("elvivel", "textures/entity/mutant/" + texture + ".png");
        this.size = size;
        this.walkRef = walkRef;
        this.runRef = runRef;
        this.shadowRadius = 0.4f * size;
    }

    @Override
    public ResourceLocation getTextureLocation(T e) {
        return texture;
    }

    @Override
    public void render(T e, float entityYaw, float pt, PoseStack ps,
                       MultiBufferSource buffers, int light) {
        SkinnedMesh m;
        try {
            // get rethrows the remembered failure on every frame, and it is caught here.
            m = SkinnedMesh.get(mesh);
        } catch (RuntimeException ex) {
            return; // broken or missing asset: draw nothing
        }
        if (e.isInvisible()) return;

        State s = states.computeIfAbsent(e, k -> new State());
        // The buffers are sized from the mesh, so a mesh with other dimensions reallocates them.
        // Dropping the job reference and resetting skinnedAt forces a synchronous skin into the
        // new arrays.
        if (s.sp == null || s.sp.length != m.verts() * 3 || s.skin.length != m.bones() * 12) {
            s.skin = new float[m.bones() * 12];
            s.old = new float[m.bones() * 12];
            s.sp = new float[m.verts() * 3];
            s.sn = new float[m.verts() * 3];
            s.jobSkin = new float[m.bones() * 12];
            s.bsp = new float[m.verts() * 3];
            s.bsn = new float[m.verts() * 3];
            s.job = null;
            s.skinnedAt = Float.NEGATIVE_INFINITY;
        }
        // The buffers swap only after the job reports done, so emit never reads arrays the worker
        // is still writing. far switches together with them, which keeps the LOD index list
        // matched to the vertices that were actually skinned.
        if (s.job != null && s.job.isDone()) { // finished generation becomes current
            float[] t = s.sp; s.sp = s.bsp; s.bsp = t;
            s.far = s.jobFar;
            t = s.sn; s.sn = s.bsn; s.bsn = t;
            s.job = null;
        }

        // Animate + skin at most once per clock value; distant mutants less
        // often, near ones every frame.
        float clock = (e.tickCount + pt) / 20f;
        double d2 = this.entityRenderDispatcher.distanceToSqr(e);
        // Beyond 48 blocks a mutant re-skins every 0.1 s (2 ticks), beyond 24 every 0.05 s, and
        // nearer on every new clock value. It turns far beyond 32 blocks and near again only
        // inside 28.
        float every = d2 > 48 * 48 ? 0.1f : d2 > 24 * 24 ? 0.05f : 0f;
        // Hysteresis keeps the LOD choice from flipping every frame while
        // hovering on the far boundary.
        boolean wantFar = s.far ? d2 > 28 * 28 : d2 > 32 * 32;
        // Re-skin when the cadence step has passed, the clock went backwards,
        // or the mutant is dying; at most one worker job is in flight.
        if (clock != s.skinnedAt && (clock - s.skinnedAt >= every || clock < s.skinnedAt
                || e.deathTime > 0)) {
            // Reached only when the clock differs from skinnedAt, so one clock value is animated
            // and skinned once.
            float[] bones = animate(e, m, s, pt);
            if (s.skinnedAt == Float.NEGATIVE_INFINITY) {
                m.skin(bones, s.sp, s.sn, wantFar); // first frame: synchronous, never blank
                s.far = wantFar;
            } else if (s.job == null) {
                // animate hands back s.skin or s.old, and both are overwritten on its next call,
                // so the worker gets its own copy.
                System.arraycopy(bones, 0, s.jobSkin, 0, bones.length);
                // The lambda captures locals, so the job keeps its arrays even if the State fields
                // are swapped or reallocated meanwhile.
                float[] js = s.jobSkin, bp = s.bsp, bn = s.bsn;
                s.jobFar = wantFar;
                // While a job is in flight, this step's pose is not skinned, but skinnedAt still
                // advances.
                s.job = SkinWorkers.POOL.submit(() -> m.skin(js, bp, bn, wantFar));
            }
            s.skinnedAt = clock;
        }

        ps.pushPose();
        ps.mulPose(Axis.YP.rotationDegrees(-Mth.lerp(pt, e.yBodyRotO, e.yBodyRot)));
        if (e.deathTime > 0 && m.anim("death") == null) {
            // Procedural keel-over only when there is no baked death clip.
            float f = Math.min(1f, Mth.sqrt((e.deathTime + pt - 1f) / 20f * 1.6f));
            // f grows as a square root and reaches 1, a 90 degree roll, 12.5 ticks after deathTime
            // 1.
            ps.mulPose(Axis.ZP.rotationDegrees(f * 90f));
        }
        // The header height is mapped onto the hitbox height times size, e.g. 1.8 / 0.9 * 1 = 2.
        float scale = e.getBbHeight() / m.height() * size;
        ps.scale(scale, scale, scale);
        // red hurt tint while hurt or dying
        int overlay = e.hurtTime > 0 || e.deathTime > 0
            ? OverlayTexture.pack(0, 0) : OverlayTexture.NO_OVERLAY;

        m.emit(buffers.getBuffer(MutantRenderTypes.triangles(texture)), ps.last(),
            s.sp, s.sn, s.far, light, overlay, 255, 255, 255);
        ps.popPose();

        super.render(e, entityYaw, pt, ps, buffers, light); // nameplate only
    }

    /** Advances the state machine and samples the (blended) bone palette. */
    private float[] animate(T e, SkinnedMesh m, State s, float pt) {
        float clock = (e.tickCount + pt) / 20f;
        // After a long gap, clips advance at most 0.25 s per step.
        float dt = s.clock < 0 ? 0f : Mth.clamp(clock - s.clock, 0f, 0.25f);
        s.clock = clock;

        // Horizontal blocks moved since the previous tick.
        float speed = (float) Math.hypot(e.getX() - e.xo, e.getZ() - e.zo);
        // Locomotion clips play faster or slower with speed, within clamped rates.
        String want;
        float rate = 1f;
        if (e.deathTime > 0) {
            want = m.anim("death") != null ? "death" : "hurt";
        } else if (e.getPose() == net.minecraft.world.entity.Pose.ROARING
                && m.anim("special") != null) {
            want = "special";
        } else if (e.getPose() == net.minecraft.world.entity.Pose.LONG_JUMPING
                && m.anim("jump") != null) {
            want = "jump";
        } else if (e.swingTime > 0 && e.swingTime != s.lastSwing
                && !"attack".equals(s.anim) && !"attack2".equals(s.anim)) {
            // Edge-detects a new swing so each swing starts one attack clip.
            want = e.getRandom().nextBoolean() ? "attack" : "attack2";
        } else if (s.oneShot && m.anim(s.anim) != null
                && s.time < m.anim(s.anim).length()) {
            want = s.anim; // hold one-shot clips to completion
        } else if (!e.onGround() && speed > 0.15f && m.anim("jump") != null) {
            want = "jump";
        } else if (speed > runRef * 0.55f) {
            want = "run";
            // With runRef 0.3 and speed 0.6, the rate would be 2 and is clamped to 1.6.
            rate = Mth.clamp(speed / runRef, 0.7f, 1.6f);
        } else if (speed > 0.015f) {
            // 0.015 blocks per tick is 0.3 blocks per second.
            want = "walk";
            rate = Mth.clamp(speed / walkRef, 0.6f, 1.8f);
        } else if (e.isAggressive() && m.anim("threaten") != null) {
            want = "threaten";
        } else {
            // Stay on the current idle variant; once it has played through, sometimes switch.
            want = "idle".equals(s.anim) || "idle2".equals(s.anim) ? s.anim : "idle";
            SkinnedMesh.Anim cur = m.anim(want);
            if (cur != null && s.time >= cur.length()
                    && m.anim("idle2") != null
                    && e.getRandom().nextInt(3) == 0) {
                want = "idle".equals(want) ? "idle2" : "idle";
            }
        }
        // swingTime is recorded on every call, so one swing value starts at most one attack. The
        // attack check above also keeps a swing during an attack from restarting it.
        s.lastSwing = e.swingTime;
        // If idle is missing too, sampling is skipped and the palette keeps its previous contents.
        if (m.anim(want) == null) want = "idle";

        if (!want.equals(s.anim)) { // clip switch -> 0.2s crossfade
            s.prev = s.anim;
            s.prevTime = s.time;
            s.anim = want;
            s.time = 0f;
            s.fade = 0f;
            SkinnedMesh.Anim a = m.anim(want);
            s.oneShot = a != null && !a.loop(); // entry-time, not per-frame
        }
        // Only the current clip is scaled by rate; the outgoing one runs at normal speed.
        s.time += dt * rate;
        if (s.prev != null) s.prevTime += dt;
        // At 0.05 s per step, a fade completes in 4 steps.
        s.fade = Math.min(1f, s.fade + dt / 0.2f);

        float[] out = s.skin;
        SkinnedMesh.Anim a = m.anim(s.anim);
        if (a != null) m.sample(a, s.time, out);
        SkinnedMesh.Anim p = s.prev == null ? null : m.anim(s.prev);
        if (p != null && s.fade < 1f) {
            float[] old = s.old;
            m.sample(p, s.prevTime, old);
            // fade 0 gives the previous clip's pose and 1 the new clip's.
            SkinnedMesh.blend(old, out, s.fade);
            return old; // scratch buffer, not retained by the caller
        }
        return out;
    }
}
