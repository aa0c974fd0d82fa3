/*
 * Draws a Burner anomaly's flame while the block entity's clientBurn countdown is positive. From
 * the remaining ticks it derives a grow-in, a fade-out and a sine-based flicker. These set the
 * size and alpha of two slowly spinning side planes and one camera-facing main plane, drawn
 * full-bright. Each plane samples one frame of a 16-frame vertical texture strip.
 */
package ru.elvivel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import ru.elvivel.anomaly.AnomalyBlock;
import ru.elvivel.anomaly.AnomalyBlockEntity;
import ru.elvivel.anomaly.AnomalyType;

/**
 * {@code BurnerRenderer} draws the Burner anomaly's flame as animated, emissive vertical planes
 * while the anomaly is burning.
 */
public class BurnerRenderer implements BlockEntityRenderer<AnomalyBlockEntity> {
    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("elvivel",
            "textures/entity/burner_fire.png");
    private static final ResourceLocation GLOW = ResourceLocation.fromNamespaceAndPath("elvivel",
            "textures/entity/burner_glow.png");
    /**
     * The texture is treated as FRAMES equal rows stacked vertically; quad picks one row through
     * its v range.
     */
    private static final int FRAMES = 16;

    public BurnerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override public int getViewDistance() { return 96; }
    /**
     * The flame rises up to about 4.6 blocks above the block, so it stays visible when the block
     * itself is off screen.
     */
    @Override public boolean shouldRenderOffScreen(AnomalyBlockEntity be) { return true; }

    @Override
    public void render(AnomalyBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        if (be.clientBurn <= 0 || be.getLevel() == null)
            return;
        if (!(be.getBlockState().getBlock() instanceof AnomalyBlock block) || block.type != AnomalyType.BURNER)
            return;

        float remaining = Math.max(0f, be.clientBurn - partialTick);
        // age assumes a burn starts at 100 ticks: grow reaches 1 after 4 ticks, and fade drops
        // below 1 only in the last 20.
        float age = 100f - remaining;
        float grow = Math.min(1f, age / 4f);
        float fade = Math.min(1f, remaining / 20f);
        long time = be.getLevel().getGameTime();
        BlockPos p = be.getBlockPos();
        float t = time + partialTick;
        // The product of two sines lies in [-1, 1], so tPulse stays in 0.7 to 1.0; the X and Z
        // offsets keep neighbouring burners out of step.
        float tPulse = 0.85f + 0.15f * (float) Math.sin(t * 1.7 + p.getX()) * (float) Math.sin(t * 2.9 + p.getZ());
        // With remaining at 10, fade is 0.5 and, once fully grown, scale is 1 × (0.55 + 0.225) =
        // 0.775.
        float scale = grow * (0.55f + 0.45f * fade);

        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        float dx = (float) (camPos.x - (p.getX() + 0.5));
        float dz = (float) (camPos.z - (p.getZ() + 0.5));
        // atan2(dx, dz) gives the rotation around Y that turns the plane's +Z normal toward the
        // camera.
        float yaw = (float) Math.atan2(dx, dz);

        // Offsetting by X shifts the animation phase between neighbouring burners.
        int frame = (int) ((time + p.getX() * 3L) % FRAMES);
        // fade × 1.3 is clamped to 1, so alpha stays at full until about 15.4 ticks remain.
        int baseAlpha = (int) (255 * Math.min(1f, fade * 1.3f) * tPulse);

        VertexConsumer eyes = buffers.getBuffer(RenderType.eyes(TEX));

        // Two slowly rotating side planes around the base.
        for (int i = 0; i < 2; i++) {
            pose.pushPose();
            pose.translate(0.5f, 0.0f, 0.5f);
            // The 45° and 135° starting angles set the two side planes at right angles, and both
            // turn with t.
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(45f + 90f * i + (t * 0.6f) % 360f));
            int sideFrame = (frame + 5 + i * 6) % FRAMES;
            int a = (int) (baseAlpha * 0.55f);
            quad(eyes, pose.last(), 0.75f * scale, 3.6f * scale * tPulse, sideFrame, a);
            pose.popPose();
        }

        // Main camera-facing plume.
        pose.pushPose();
        pose.translate(0.5f, 0.00f, 0.5f);
        pose.mulPose(com.mojang.math.Axis.YP.rotation(yaw));
        VertexConsumer emissive = buffers.getBuffer(RenderType.entityTranslucentEmissive(TEX));
        float h = 4.6f * scale * (0.95f + 0.05f * tPulse);
        float w = 1.05f * scale;
        quad(emissive, pose.last(), w, h, frame, baseAlpha);
        pose.popPose();

    }

    /**
     * Each quad is emitted twice, the second time in reverse winding, so it shows from both sides;
     * the bottom edge takes v1 and the top v0, so the frame stands upright.
     */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, float w, float h, int frame, int alpha) {
        float v0 = frame / (float) FRAMES;
        float v1 = (frame + 1) / (float) FRAMES;
        vertex(vc, pose, -w, 0, 0, v1, alpha);
        vertex(vc, pose, w, 0, 1, v1, alpha);
        vertex(vc, pose, w, h, 1, v0, alpha);
        vertex(vc, pose, -w, h, 0, v0, alpha);
        vertex(vc, pose, -w, h, 0, v0, alpha);
        vertex(vc, pose, w, h, 1, v0, alpha);
        vertex(vc, pose, w, 0, 1, v1, alpha);
        vertex(vc, pose, -w, 0, 0, v1, alpha);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float u, float v, int alpha) {
        // 0xF000F0 is full block and sky light, so the flame ignores world lighting.
        vc.addVertex(pose, x, y, 0).setColor(255, 255, 255, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(pose, 0, 0, 1);
    }

    /**
     * Same as vertex, but lies in the XZ plane at y 0 with an upward normal.
     */
    private static void vertexHorizontal(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float v, int alpha) {
        vc.addVertex(pose, x, 0, z).setColor(255, 255, 255, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(pose, 0, 1, 0);
    }
}
