package ru.elvivel.client.entity.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A skinned mutant mesh in the .szk format: static per-vertex data, baked
 * bone matrices per animation frame, and CPU skinning on the local
 * transform. {@code emit} stays allocation-free.
 */
public final class SkinnedMesh {
    private static final Map<ResourceLocation, SkinnedMesh> CACHE =
        new ConcurrentHashMap<>();
    /** Failed loads are remembered so a broken asset is not reloaded every frame. */
    private static final Map<ResourceLocation, RuntimeException> FAILED =
        new ConcurrentHashMap<>();

    private final int verts, bones;
    private final float[] pos, nrm, uv, weight;
    private final byte[] bone;
    private final int[] idx;
    /** Distance-LOD subset: a grid-clustered triangle list and the vertices it uses. */
    private int[] lodIdx;
    private int[] lodVerts;
    private final float minY, maxY;
    public record Anim(String name, int frames, float fps, boolean loop, float[] skin) {
        public float length() { return frames / fps; }
    }
    private final Map<String, Anim> anims = new HashMap<>();

    private SkinnedMesh(ByteBuffer bb) {
        // Fields are read in file order, and the counts are used only after the magic and version
        // match.
        if (bb.getInt() != 0x4B535A53) throw new IllegalStateException("not a .szk mesh");
        int version = bb.getInt();
        if (version != 1) throw new IllegalStateException(".szk version " + version);
        verts = bb.getInt();
        int ni = bb.getInt();
        bones = bb.getInt();
        int na = bb.getInt();
        bb.getFloat(); // minX
        minY = bb.getFloat();
        bb.getFloat(); // minZ
        bb.getFloat(); // maxX
        maxY = bb.getFloat();
        bb.getFloat(); // maxZ
        pos = floats(bb, verts * 3);
        nrm = floats(bb, verts * 3);
        uv = floats(bb, verts * 2);
        bone = new byte[verts * 4];
        bb.get(bone);
        weight = floats(bb, verts * 4);
        idx = new int[ni];
        for (int i = 0; i < ni; i++) {
            idx[i] = bb.getInt();
            // Indices are checked here, so skin and emit can index pos, uv, sp and sn without
            // checks of their own.
            if (idx[i] < 0 || idx[i] >= verts)
                throw new IllegalStateException(".szk index out of range");
        }
        // Bone indices are unsigned bytes checked against the bone count, which keeps palette
        // offsets below 12 * bones.
        for (int i = 0; i < verts * 4; i++)
            if ((bone[i] & 0xFF) >= bones)
                throw new IllegalStateException(".szk bone out of range");
        for (int a = 0; a < na; a++) {
            byte[] name = new byte[bb.getShort() & 0xFFFF];
            bb.get(name);
            int frames = bb.getShort() & 0xFFFF;
            float fps = bb.getFloat();
            boolean loop = bb.get() != 0;
            // Each frame stores 12 floats per bone, three rows of a 3x4 affine matrix. 30 frames
            // of 20 bones read 7200 floats.
            float[] skin = floats(bb, frames * bones * 12);
            String n = new String(name, java.nio.charset.StandardCharsets.UTF_8);
            // A repeated clip name replaces the earlier clip.
            anims.put(n, new Anim(n, frames, fps, loop, skin));
        }
        buildLod();
    }

    // Grid-cluster LOD: vertices sharing a grid cell and a coarse UV key merge
    // into one representative, triangles collapsing onto fewer than three
    // representatives or duplicating another are dropped. A bisection over
    // the cell size picks the result whose triangle count lands nearest
    // LOD_SHARE of the full list.
    private static final float LOD_SHARE = 0.35f;

    private void buildLod() {
        float minX = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int v = 0; v < verts; v++) {
            minX = Math.min(minX, pos[v * 3]);
            maxX = Math.max(maxX, pos[v * 3]);
            minZ = Math.min(minZ, pos[v * 3 + 2]);
            maxZ = Math.max(maxZ, pos[v * 3 + 2]);
        }
        float extent = Math.max(Math.max(maxX - minX, maxZ - minZ),
            maxY - minY);
        // For 3000 indices there are 1000 triangles, and the target is (int) (1000 * 0.35) = 350.
        int target = (int) (idx.length / 3 * LOD_SHARE);
        // For an extent of 2, cell sizes range from 0.005 to 0.5.
        float lo = extent / 400f, hi = extent / 4f;  // count falls as cells grow
        // Starting from the full list means it stays the LOD whenever no tried cell size lands
        // closer to the target.
        int[] best = idx;
        for (int it = 0; it < 14; it++) {
            // The range spans a factor of 100, and 14 halvings on a log scale narrow it to a small
            // fraction of that.
            float cell = (float) Math.sqrt(lo * hi); // geometric bisection
            int[] tri = cluster(cell);
            // More triangles than the target means the cells are too small, so the lower bound
            // moves up.
            if (tri.length / 3 > target) lo = cell; else hi = cell;
            if (Math.abs(tri.length / 3 - target)
                < Math.abs(best.length / 3 - target)) best = tri;
        }
        lodIdx = best;
        boolean[] used = new boolean[verts];
        int n = 0;
        // lodVerts lists every vertex used by lodIdx once, in ascending order. A far skin writes
        // only these, so the sp and sn entries of other vertices are left stale and must be read
        // only through lodIdx.
        for (int i : lodIdx) if (!used[i]) { used[i] = true; n++; }
        lodVerts = new int[n];
        n = 0;
        for (int v = 0; v < verts; v++) if (used[v]) lodVerts[n++] = v;
    }

    private int[] cluster(float cell) {
        HashMap<Long, Integer> rep = new HashMap<>();
        int[] map = new int[verts];
        for (int v = 0; v < verts; v++) {
            // Each grid axis is masked to 10 bits, so cell coordinates wrap every 1024 cells. With
            // cells of at least extent/400, a mesh within extent covers about 401 cells per axis,
            // and keys stay distinct.
            long kx = (long) Math.floor(pos[v * 3] / cell) & 0x3FFL;
            long ky = (long) Math.floor(pos[v * 3 + 1] / cell) & 0x3FFL;
            long kz = (long) Math.floor(pos[v * 3 + 2] / cell) & 0x3FFL;
            long ku = (long) (uv[v * 2] * 6f) & 0xFFL;  // coarse UV key keeps
            long kv = (long) (uv[v * 2 + 1] * 6f) & 0xFFL; // texture regions apart
            // Key bits: x 0-9, y 10-19, z 20-29, u 30-37, v 38-45.
            long key = kx | ky << 10 | kz << 20 | ku << 30 | kv << 38;
            // The lowest-indexed vertex of a key becomes its representative, because vertices are
            // visited in ascending order.
            Integer first = rep.putIfAbsent(key, v);
            map[v] = first == null ? v : first;
        }
        int[] out = new int[idx.length];
        int n = 0;
        HashSet<Long> seen = new HashSet<>();
        for (int t = 0; t < idx.length; t += 3) {
            int a = map[idx[t]], b = map[idx[t + 1]], c = map[idx[t + 2]];
            if (a == b || b == c || a == c) continue;
            // Sorting the three representatives makes the duplicate check ignore winding. Each
            // index gets 21 bits, so keys are distinct only for indices below 2097152.
            int x = Math.min(a, Math.min(b, c)), z = Math.max(a, Math.max(b, c));
            int y = a + b + c - x - z;
            if (seen.add((long) x << 42 | (long) y << 21 | z)) {
                // The kept triangle retains its original winding a, b, c.
                out[n++] = a; out[n++] = b; out[n++] = c;
            }
        }
        return Arrays.copyOf(out, n);
    }

    /**
     * A truncated file makes ByteBuffer throw BufferUnderflowException, a RuntimeException that
     * get records as a failed load.
     */
    private static float[] floats(ByteBuffer bb, int n) {
        float[] f = new float[n];
        for (int i = 0; i < n; i++) f[i] = bb.getFloat();
        return f;
    }

    /** Loads (once) and caches; rethrows the remembered failure for a broken or missing asset. */
    public static SkinnedMesh get(ResourceLocation id) {
        RuntimeException failed = FAILED.get(id);
        if (failed != null) throw failed;
        try {
            // A load that throws leaves nothing in CACHE, so only FAILED remembers it.
            return CACHE.computeIfAbsent(id, SkinnedMesh::load);
        } catch (RuntimeException e) {
            FAILED.put(id, e);
            throw e;
        }
    }

    private static SkinnedMesh load(ResourceLocation id) {
        try (InputStream in = Minecraft.getInstance().getResourceManager()
                .getResource(id)
                .orElseThrow(() -> new IllegalStateException("missing mesh " + id))
                .open()) {
            return new SkinnedMesh(
                ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN));
        } catch (IOException e) {
            // The read error is wrapped so it is also a RuntimeException and lands in FAILED.
            throw new IllegalStateException("cannot read " + id, e);
        }
    }

    /**
     * Both maps are cleared, so an asset that failed before is tried again.
     */
    public static void clearCache() { CACHE.clear(); FAILED.clear(); }

    /** Height of the header bounds in bake coords, at least 0.001. */
    public float height() { return Math.max(0.001f, maxY - minY); }

    public int bones() { return bones; }
    public Anim anim(String name) { return anims.get(name); }

    /** Samples an animation at {@code t} seconds into {@code out} (12*bones). */
    public void sample(Anim a, float t, float[] out) {
        // With fps 30, t = 1.05 s gives f = 31.5. A looping 30-frame clip wraps that to 1.5 and
        // blends frames 1 and 2 at 0.5. The double modulo also maps negative times into range.
        float f = t * a.fps();
        int n = a.frames();
        int f0, f1;
        if (a.loop()) {
            f = ((f % n) + n) % n;
            f0 = (int) f;
            f1 = (f0 + 1) % n;
        } else {
            // A non-looping clip holds its last frame once t passes the end.
            f = Math.min(f, n - 1);
            f0 = (int) f;
            f1 = Math.min(f0 + 1, n - 1);
        }
        float fl = f - (int) f;
        float[] s = a.skin();
        int b0 = f0 * bones * 12, b1 = f1 * bones * 12;
        // out must hold at least 12 * bones floats.
        for (int i = 0; i < bones * 12; i++)
            out[i] = s[b0 + i] + (s[b1 + i] - s[b0 + i]) * fl;
    }

    /** Component-wise linear blend {@code a += (b - a) * w} (crossfades). */
    public static void blend(float[] a, float[] b, float w) {
        for (int i = 0; i < a.length; i++) a[i] += (b[i] - a[i]) * w;
    }

    public int verts() { return verts; }

    /**
     * CPU-skins positions and weight-blended, normalized normals against the
     * bone palette {@code m} (12 floats per bone); with {@code far} only the
     * LOD vertices are skinned.
     */
    public void skin(float[] m, float[] sp, float[] sn, boolean far) {
        // sp and sn are indexed by vertex, so they need verts * 3 floats even when far.
        int count = far ? lodVerts.length : verts;
        for (int i = 0; i < count; i++) {
            int v = far ? lodVerts[i] : i;
            int v3 = v * 3, v4 = v * 4;
            float px = pos[v3], py = pos[v3 + 1], pz = pos[v3 + 2];
            float qx = nrm[v3], qy = nrm[v3 + 1], qz = nrm[v3 + 2];
            float x = 0, y = 0, z = 0, nx = 0, ny = 0, nz = 0;
            for (int k = 0; k < 4; k++) {
                float w = weight[v4 + k];
                // Weights are used as stored; their sum is not renormalized.
                if (w <= 0f) continue;
                int o = (bone[v4 + k] & 0xFF) * 12;
                // Each bone row holds three linear terms, then the translation at o+3, o+7 and
                // o+11.
                x += w * (m[o] * px + m[o + 1] * py + m[o + 2] * pz + m[o + 3]);
                y += w * (m[o + 4] * px + m[o + 5] * py + m[o + 6] * pz + m[o + 7]);
                z += w * (m[o + 8] * px + m[o + 9] * py + m[o + 10] * pz + m[o + 11]);
                // Normals take only the 3x3 part, so translation has no effect on them.
                nx += w * (m[o] * qx + m[o + 1] * qy + m[o + 2] * qz);
                ny += w * (m[o + 4] * qx + m[o + 5] * qy + m[o + 6] * qz);
                nz += w * (m[o + 8] * qx + m[o + 9] * qy + m[o + 10] * qz);
            }
            float l = nx * nx + ny * ny + nz * nz;
            if (l > 1e-12f) {
                l = 1f / (float) Math.sqrt(l);
                nx *= l; ny *= l; nz *= l;
            } else { nx = 0; ny = 1f; nz = 0; } // degenerate normal -> up
            sp[v3] = x; sp[v3 + 1] = y; sp[v3 + 2] = z;
            sn[v3] = nx; sn[v3 + 1] = ny; sn[v3 + 2] = nz;
        }
    }

    /** Emits the skinned triangles (the LOD list when {@code far}) into {@code vc}, transformed by {@code pose}. */
    public void emit(VertexConsumer vc, PoseStack.Pose pose, float[] sp, float[] sn,
                     boolean far, int light, int overlay, int r, int g, int b) {
        int[] idx = far ? lodIdx : this.idx;
        // Pose matrices are read into locals once per call; the loop stays pure math.
        Matrix4f mp = pose.pose();
        Matrix3f mn = pose.normal();
        float m00 = mp.m00(), m01 = mp.m01(), m02 = mp.m02();
        float m10 = mp.m10(), m11 = mp.m11(), m12 = mp.m12();
        float m20 = mp.m20(), m21 = mp.m21(), m22 = mp.m22();
        float m30 = mp.m30(), m31 = mp.m31(), m32 = mp.m32();
        float n00 = mn.m00(), n01 = mn.m01(), n02 = mn.m02();
        float n10 = mn.m10(), n11 = mn.m11(), n12 = mn.m12();
        float n20 = mn.m20(), n21 = mn.m21(), n22 = mn.m22();
        // Alpha is always 255; r, g and b are expected in 0..255.
        int color = 0xFF000000 | (r << 16) | (g << 8) | b;
        for (int i = 0; i < idx.length; i++) {
            int v = idx[i], v3 = v * 3;
            float x = sp[v3], y = sp[v3 + 1], z = sp[v3 + 2];
            float nx = sn[v3], ny = sn[v3 + 1], nz = sn[v3 + 2];
            float wx = n00 * nx + n10 * ny + n20 * nz;
            float wy = n01 * nx + n11 * ny + n21 * nz;
            float wz = n02 * nx + n12 * ny + n22 * nz;
            float l = wx * wx + wy * wy + wz * wz;
            // The normal is renormalized after the pose's normal matrix; a zero-length result is
            // passed on unchanged.
            if (l > 1e-12f) { l = 1f / (float) Math.sqrt(l); wx *= l; wy *= l; wz *= l; }
            vc.addVertex(m00 * x + m10 * y + m20 * z + m30, m01 * x + m11 * y + m21 * z + m31,
                m02 * x + m12 * y + m22 * z + m32, color, uv[v * 2], uv[v * 2 + 1],
                overlay, light, wx, wy, wz);
        }
    }
}
