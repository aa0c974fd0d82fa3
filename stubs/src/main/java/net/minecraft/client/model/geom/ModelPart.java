// Stand-in for the game's class net.minecraft.client.model.geom.ModelPart: a posed part with boxes and named children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/**
 * Holds a pose, its boxes and its named children, and draws them depth-first under a pushed pose;
 * unlike the game's part, a box keeps only its bounds and no texture placement.
 */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    /** Host: whether a child of that name exists. */
    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    /** Host: the children by name. */
    public Map<String, ModelPart> children() {
        return java.util.Collections.unmodifiableMap(children);
    }

    /** Host: the boxes of this part. */
    public List<Cube> cubes() {
        return cubes;
    }

    public void copyFrom(ModelPart o) {
        x = o.x;
        y = o.y;
        z = o.z;
        xRot = o.xRot;
        yRot = o.yRot;
        zRot = o.zRot;
        xScale = o.xScale;
        yScale = o.yScale;
        zScale = o.zScale;
    }

    public void loadPose(PartPose p) {
        x = p.x;
        y = p.y;
        z = p.z;
        xRot = p.xRot;
        yRot = p.yRot;
        zRot = p.zRot;
        xScale = yScale = zScale = 1f;
    }

    public void setInitialPose(PartPose p) {
        initialPose = p;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    /** Moves the pose into this part's space: offset in pixels (1/16 block), then Z-Y-X rotation, then scale. */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1f || yScale != 1f || zScale != 1f) pose.scale(xScale, yScale, zScale);
    }

    /** Emits every box as 6 quads (24 vertices) into the buffer, then the children; hidden parts emit nothing. */
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        if (!visible) return;
        pose.pushPose();
        translateAndRotate(pose);
        PoseStack.Pose last = pose.last();
        int a = (color >>> 24) & 0xFF, r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        for (Cube c : cubes) c.emit(last, buffer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.render(pose, buffer, light, overlay, color);
        pose.popPose();
    }

    /** An axis-aligned box in pixels. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }

        void emit(PoseStack.Pose pose, VertexConsumer vc, int light, int overlay, int r, int g, int b, int a) {
            float x0 = minX / 16f, y0 = minY / 16f, z0 = minZ / 16f, x1 = maxX / 16f, y1 = maxY / 16f, z1 = maxZ / 16f;
            float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
                {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
                {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
                {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
            };
            for (float[] f : faces) {
                for (int i = 0; i < 4; i++) {
                    // Each face gets the whole texture here, with UV running from 0 to 1, while
                    // the game's part maps each face to its own area of the texture, chosen by the
                    // box's texture offset.
                    vc.addVertex(pose, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).setColor(r, g, b, a)
                            .setUv(i == 1 || i == 2 ? 1f : 0f, i >= 2 ? 1f : 0f).setOverlay(overlay).setLight(light)
                            .setNormal(pose, f[12], f[13], f[14]);
                }
            }
        }
    }
}
