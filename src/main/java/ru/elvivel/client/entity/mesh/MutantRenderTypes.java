package ru.elvivel.client.entity.mesh;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render type for the skinned mutant meshes. SkinnedMesh.emit writes three vertices per triangle
 * (no repeated corner, unlike MeshData's quads), each in the entity vertex layout: position,
 * colour, UV, overlay, lightmap and normal. The state is that of entityCutoutNoCull, which
 * MeshRenderer draws with, only in triangle mode.
 *
 * Extends RenderType only to reach its protected factory and state shards; it is never
 * instantiated.
 */
public final class MutantRenderTypes extends RenderType {
    /** One type per texture, created on first use. */
    private static final Map<ResourceLocation, RenderType> TRIANGLES = new ConcurrentHashMap<>();

    private MutantRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                              boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /** Entity-cutout, no-cull triangles textured with {@code texture}, lit and hurt-tinted. */
    public static RenderType triangles(ResourceLocation texture) {
        return TRIANGLES.computeIfAbsent(texture, MutantRenderTypes::build);
    }

    private static RenderType build(ResourceLocation texture) {
        CompositeState state = CompositeState.builder()
            .setShaderState(RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
            .setTextureState(new TextureStateShard(texture, false, false))
            .setTransparencyState(NO_TRANSPARENCY)
            // Mesh winding is not guaranteed, so both faces are drawn, as in MeshRenderer.
            .setCullState(NO_CULL)
            .setLightmapState(LIGHTMAP)
            .setOverlayState(OVERLAY)
            .createCompositeState(true);
        return RenderType.create("elvivel_mutant_triangles", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.TRIANGLES, 1536, true, false, state);
    }
}
