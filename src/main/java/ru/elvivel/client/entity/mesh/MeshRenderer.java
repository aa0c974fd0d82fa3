/*
 * Draws a Mob as a textured .szm mesh: each frame it fetches the cached MeshData, turns the pose
 * stack to the interpolated body yaw, scales the mesh so its height matches the entity's
 * bounding-box height times size, adds procedural walk and breathe motion, and emits triangles
 * with a reddened tint while the mob is hurt. Mesh, texture and shadow radius are fixed at
 * construction. A mesh that fails to load is reported once per id through MeshRendererLog, and the
 * entity is then not drawn.
 */
package ru.elvivel.client.entity.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

/**
 * Renders one mutant from a ElviVel .szm mesh, with a hurt flash and the shared
 * idle/walk animation.
 *
 * Robustness: a missing / corrupt mesh is logged once and skipped in render().
 */
public class MeshRenderer<T extends Mob> extends EntityRenderer<T> {

    private final ResourceLocation mesh;
    private final ResourceLocation texture;
    private final float size;

    public MeshRenderer(EntityRendererProvider.Context ctx, String mesh, String texture, float size) {
        super(ctx);
        // Both names are bare stems; the folder prefix and the .szm or .png extension are added
        // here under the elvivel namespace.
        this.mesh = ResourceLocation.fromNamespaceAndPath("elvivel", "meshes/" + mesh + ".szm");
        this.texture = ResourceLocation.fromNamespaceAndPath("elvivel", "textures/entity/mutant/" + texture + ".png");
        this.size = size;
        // Shadow grows with the same size factor that scales the mesh.
        this.shadowRadius = 0.4f * size;
    }

    @Override
    public ResourceLocation getTextureLocation(T e) {
        return texture;
    }

    @Override
    public void render(T e, float entityYaw, float partialTick, PoseStack ps, MultiBufferSource buffers, int light) {
        MeshData data;
        try {
            // Loading happens lazily on the first render; a failing mesh rethrows its cached
            // exception every frame, so render returns early each time.
            data = MeshData.get(mesh);
        } catch (RuntimeException ex) {
            MeshRendererLog.once(mesh, ex);
            return;
        }
        if (e.isInvisible()) {
            return;
        }
        ps.pushPose();
        float bodyYaw = Mth.lerp(partialTick, e.yBodyRotO, e.yBodyRot);
        ps.mulPose(Axis.YP.rotationDegrees(-bodyYaw));
        // Normalizes mesh units to the entity: a 0.9-high mesh on a 1.8-high bounding box with
        // size 1.0 is scaled by 2.0.
        float scale = (e.getBbHeight() / data.height()) * size;
        ps.scale(scale, scale, scale);
        // Runs after the scale, so the bob translation is in mesh units and grows with the entity.
        animate(e, partialTick, ps);

        // A non-default overlay is packed only while the hurt timer runs.
        int overlay = e.hurtTime > 0
                ? OverlayTexture.pack(0, 0)
                : OverlayTexture.NO_OVERLAY;
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Red hit flash while hurtTime is hot: drop G/B so the body reads red over the texture.
        float flash = e.hurtTime > 0 ? Math.min(1f, e.hurtTime / 10f) : 0f;
        data.emit(vc, ps.last(), light, overlay,
                1f, 1f - 0.55f * flash, 1f - 0.55f * flash, 1f);
        ps.popPose();
    }

    /** Procedural idle/walk motion scaled by walk speed; plus a slow breathe. */
    private static void animate(Mob e, float partialTick, PoseStack ps) {
        float t = e.tickCount + partialTick;
        float phase = e.walkAnimation.position(partialTick);
        // Amplitude is capped at 1 so fast movement does not exaggerate the motion.
        float amp = Math.min(1f, e.walkAnimation.speed(partialTick));
        float bob = (float)(Math.sin(phase * 1.3324f) * 0.09f * amp);
        // The quarter-turn offset makes side-to-side bank peak when the vertical bob crosses zero.
        float bank = (float)(Math.sin(phase * 1.3324f + 1.5707963f) * 5f * amp);
        // Half the bob frequency, so the forward pitch completes one swing per two bob cycles.
        float pitch = (float)(Math.sin(phase * 0.6662f) * 3f * amp);
        // Idle breathe — a small always-on vertical pulse, visible even when standing still.
        float breathe = (float)Math.sin(t * 0.22f) * 0.018f;
        ps.translate(0f, bob, 0f);
        ps.mulPose(Axis.ZP.rotationDegrees(bank));
        ps.mulPose(Axis.XP.rotationDegrees(pitch));
        // Breathing stretches only the vertical axis, by at most 1.8 percent either way.
        ps.scale(1f, 1f + breathe, 1f);
    }

    private static final class MeshRendererLog {
        private static final Set<ResourceLocation> REPORTED =
                Collections.newSetFromMap(new ConcurrentHashMap<>());

        static void once(ResourceLocation id, RuntimeException ex) {
            // Set.add returns true only for the first report of an id, so each broken mesh is
            // logged once across all renderers.
            if (REPORTED.add(id)) {
                Util.logAndPauseIfInIde("Failed to load mutant mesh " + id + ": " + ex);
            }
        }
    }
}
