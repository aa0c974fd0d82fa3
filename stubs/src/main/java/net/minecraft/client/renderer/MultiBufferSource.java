// Stand-in for the game's class net.minecraft.client.renderer.MultiBufferSource: hands out buffers per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Host: a buffer source whose buffers drop the data and count the vertices emitted per render type. */
    class Counting implements MultiBufferSource {
        private final Map<RenderType, int[]> counts = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            int[] n = counts.computeIfAbsent(type, t -> new int[1]);
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { n[0]++; return this; }
                public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
                public VertexConsumer setUv(float u, float v) { return this; }
                public VertexConsumer setOverlay(int overlay) { return this; }
                public VertexConsumer setLight(int light) { return this; }
                public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }

        /** Vertices emitted into buffers of this render type. */
        public int vertices(RenderType type) {
            int[] n = counts.get(type);
            return n == null ? 0 : n[0];
        }

        /** Vertices emitted into all buffers. */
        public int totalVertices() {
            return counts.values().stream().mapToInt(n -> n[0]).sum();
        }

        /** Vertices per render type, in first-use order. */
        public Map<RenderType, Integer> counts() {
            Map<RenderType, Integer> m = new LinkedHashMap<>();
            counts.forEach((t, n) -> m.put(t, n[0]));
            return m;
        }
    }
}
