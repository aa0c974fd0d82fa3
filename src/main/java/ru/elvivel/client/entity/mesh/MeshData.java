/*
 * Loads little-endian .szm binary meshes from the resource manager into flat position, normal, UV
 * and index arrays, caches them per resource id, and streams their triangles into a
 * VertexConsumer. get() is the only path to loading: it returns the cached mesh, or rethrows the
 * exception remembered for an id whose load already failed, until clearCache() empties both maps.
 * emit() walks the index list three at a time, skips zero-area triangles, and writes each corner
 * with a normalized per-vertex normal, falling back to the triangle's face normal.
 */
package ru.elvivel.client.entity.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class MeshData {
    private static final int MAGIC = 1398426957;
    private static final int VERSION = 2;

    /**
     * Successful loads live here; an id is never in both maps through get(), because
     * computeIfAbsent records no mapping when load throws.
     */
    private static final Map<ResourceLocation, MeshData> CACHE = new ConcurrentHashMap<>();
    /**
     * Failed ids map to the exception instance that get() rethrows on every later call, so a bad
     * mesh is read from disk once per cache lifetime.
     */
    private static final Map<ResourceLocation, RuntimeException> FAILED = new ConcurrentHashMap<>();

    private final float[] pos;
    private final float[] nrm;
    private final float[] uv;
    private final int[] idx;
    /**
     * Vertical extent from the header bounds, never below 0.001, so callers can divide by it.
     */
    private final float height;

    private MeshData(float[] pos, float[] nrm, float[] uv, int[] idx, float height) {
        this.pos = pos;
        this.nrm = nrm;
        this.uv = uv;
        this.idx = idx;
        this.height = height;
    }

    public int triangleCount() {
        return idx.length / 3;
    }

    public float height() {
        return height;
    }

    public static MeshData get(ResourceLocation id) {
        RuntimeException failed = FAILED.get(id);
        if (failed != null) {
            throw failed;
        }
        try {
            // If load throws, the exception escapes computeIfAbsent with nothing cached and is
            // then stored in FAILED.
            return CACHE.computeIfAbsent(id, MeshData::load);
        } catch (RuntimeException e) {
            FAILED.put(id, e);
            throw e;
        }
    }

    private static MeshData load(ResourceLocation id) {
        byte[] bytes;
        try (InputStream in = Minecraft.getInstance().getResourceManager().getResource(id)
                .orElseThrow(() -> new IllegalStateException("missing mesh resource " + id)).open()) {
            bytes = in.readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read mesh " + id, e);
        }
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The 16-byte minimum covers the four header ints read before the size check below can
        // run.
        if (bytes.length < 16 || bb.getInt() != MAGIC) {
            throw new IllegalStateException("not a .szm mesh: " + id);
        }
        int version = bb.getInt();
        if (version != VERSION) {
            throw new IllegalStateException("mesh " + id + " is version " + version + ", expected " + VERSION);
        }
        int vc = bb.getInt();
        int ic = bb.getInt();
        // Header is four ints plus six bound floats (40 bytes); each vertex adds 3 position and 3
        // normal floats (24 bytes), each index adds one int and two UV floats (12 bytes). For
        // vc=4, ic=6: 40 + 96 + 72 = 208. The long multiplications keep large counts from
        // overflowing.
        long expected = 40L + vc * 12L + vc * 12L + ic * 8L + ic * 4L;
        if (vc <= 0 || ic <= 0 || ic % 3 != 0 || expected != bytes.length) {
            throw new IllegalStateException("mesh " + id + " truncated: got " + bytes.length + " bytes, header claims " + expected);
        }
        float minY = 0f;
        float maxY = 0f;
        // Six bound floats are read to advance the buffer, but only the second and fifth are kept,
        // as minY and maxY.
        for (int i = 0; i < 6; i++) {
            float v = bb.getFloat();
            if (i == 1) minY = v;
            if (i == 4) maxY = v;
        }
        float[] pos = new float[vc * 3];
        float[] nrm = new float[vc * 3];
        // UVs are stored per index corner, not per vertex, so one vertex can carry different UVs
        // in different triangles.
        float[] uv = new float[ic * 2];
        int[] idx = new int[ic];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = bb.getFloat();
            if (!Float.isFinite(pos[i])) {
                throw new IllegalStateException("mesh " + id + " has non-finite position at " + i);
            }
        }
        for (int i = 0; i < nrm.length; i++) {
            nrm[i] = bb.getFloat();
            if (!Float.isFinite(nrm[i])) {
                throw new IllegalStateException("mesh " + id + " has non-finite normal at " + i);
            }
        }
        for (int i = 0; i < uv.length; i++) {
            uv[i] = bb.getFloat();
            if (!Float.isFinite(uv[i])) {
                throw new IllegalStateException("mesh " + id + " has non-finite UV at " + i);
            }
        }
        for (int i = 0; i < ic; i++) {
            int v = bb.getInt();
            // Range-checking every index here lets emit index pos and nrm without bounds checks.
            if (v < 0 || v >= vc) {
                throw new IllegalStateException("mesh " + id + " index " + v + " out of range 0.." + (vc - 1));
            }
            idx[i] = v;
        }
        // A flat mesh with maxY equal to minY gets height 0.001 instead of 0.
        float height = Math.max(0.001f, maxY - minY);
        return new MeshData(pos, nrm, uv, idx, height);
    }

    public void emit(VertexConsumer vc, PoseStack.Pose pose,
                     int light, int overlay, float tintR, float tintG, float tintB, float tintA) {
        // Tints map from 0..1 to 0..255 and are clamped; 0.45 gives round(114.75) = 115, and
        // values above 1 clamp to 255.
        int r = Math.max(0, Math.min(255, Math.round(tintR * 255f)));
        int g = Math.max(0, Math.min(255, Math.round(tintG * 255f)));
        int b = Math.max(0, Math.min(255, Math.round(tintB * 255f)));
        int a = Math.max(0, Math.min(255, Math.round(tintA * 255f)));
        for (int t = 0; t < idx.length; t += 3) {
            int i0 = idx[t];
            int i1 = idx[t + 1];
            int i2 = idx[t + 2];
            if (isDegenerate(i0, i1, i2)) {
                continue;
            }
            // The face normal is computed once per triangle and only used by corners whose own
            // normal is unusable.
            float[] face = faceNormal(i0, i1, i2);
            emitCorner(vc, pose, t, light, overlay, r, g, b, a, face);
            emitCorner(vc, pose, t + 1, light, overlay, r, g, b, a, face);
            emitCorner(vc, pose, t + 2, light, overlay, r, g, b, a, face);
            // repeat the last corner so the triangle fills a quad
            emitCorner(vc, pose, t + 2, light, overlay, r, g, b, a, face);
        }
    }

    /**
     * Rejects triangles that repeat a vertex index or whose edge vectors AB and AC are nearly
     * parallel.
     */
    private boolean isDegenerate(int a, int b, int c) {
        if (a == b || b == c || a == c) {
            return true;
        }
        float abx = pos[b * 3] - pos[a * 3];
        float aby = pos[b * 3 + 1] - pos[a * 3 + 1];
        float abz = pos[b * 3 + 2] - pos[a * 3 + 2];
        float acx = pos[c * 3] - pos[a * 3];
        float acy = pos[c * 3 + 1] - pos[a * 3 + 1];
        float acz = pos[c * 3 + 2] - pos[a * 3 + 2];
        float x = aby * acz - abz * acy;
        float y = abz * acx - abx * acz;
        float z = abx * acy - aby * acx;
        // The squared length of the cross product is compared, so a triangle passes only if its
        // doubled area is at least 1e-6.
        return x * x + y * y + z * z < 1.0e-12f;
    }

    private float[] faceNormal(int a, int b, int c) {
        float abx = pos[b * 3] - pos[a * 3];
        float aby = pos[b * 3 + 1] - pos[a * 3 + 1];
        float abz = pos[b * 3 + 2] - pos[a * 3 + 2];
        float acx = pos[c * 3] - pos[a * 3];
        float acy = pos[c * 3 + 1] - pos[a * 3 + 1];
        float acz = pos[c * 3 + 2] - pos[a * 3 + 2];
        float x = aby * acz - abz * acy;
        float y = abz * acx - abx * acz;
        float z = abx * acy - aby * acx;
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        // Falls back to straight up when the cross product is too short to normalize.
        return len > 1.0e-8f ? new float[]{x / len, y / len, z / len} : new float[]{0f, 1f, 0f};
    }

    private void emitCorner(VertexConsumer vc, PoseStack.Pose pose, int corner, int light, int overlay,
                            int r, int g, int b, int a, float[] face) {
        int vi = idx[corner];
        float nx = nrm[vi * 3];
        float ny = nrm[vi * 3 + 1];
        float nz = nrm[vi * 3 + 2];
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length, NaN or infinite stored normal is replaced by the face normal; otherwise
        // it is rescaled to unit length.
        if (!Float.isFinite(len) || len < 1.0e-6f) {
            nx = face[0];
            ny = face[1];
            nz = face[2];
        } else {
            nx /= len;
            ny /= len;
            nz /= len;
        }
        // Position and normal are looked up by vertex index vi, but UV by the corner's position in
        // the index list.
        vc.addVertex(pose, pos[vi * 3], pos[vi * 3 + 1], pos[vi * 3 + 2])
                .setColor(r, g, b, a)
                .setUv(uv[corner * 2], uv[corner * 2 + 1])
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * Clearing FAILED too lets meshes that failed earlier be loaded again on their next get().
     */
    public static void clearCache() {
        CACHE.clear();
        FAILED.clear();
    }
}
