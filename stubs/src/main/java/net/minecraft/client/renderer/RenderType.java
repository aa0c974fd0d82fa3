// Stand-in for the game's class net.minecraft.client.renderer.RenderType: a named render type keeping its texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this(name, mode, null);
    }

    private RenderType(String name, VertexFormat.Mode mode, ResourceLocation texture) {
        super(name, () -> { }, () -> { });
        this.mode = mode;
        this.texture = texture;
    }

    /**
     * Only the name, mode and the composite state's texture are kept; the game also keeps the
     * format, buffer size, both flags and the whole state.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, mode, state.texture);
    }

    /**
     * The entity types built here differ from each other only by name; the game gives them their
     * own shaders and transparency.
     */
    private static RenderType entity(String name, ResourceLocation texture) {
        return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
                CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                        .createCompositeState(true));
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return entity("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return entity("eyes", texture);
    }

    /** Host: the type's name, e.g. "eyes". */
    public String name() {
        return name;
    }

    /** Host: the texture this type draws with, or null. */
    public ResourceLocation texture() {
        return texture;
    }

    /** Host: quads or triangles. */
    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && r.mode == mode && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]";
    }

    /** The state a created type draws with; only the texture matters to the host. */
    public static final class CompositeState {
        final ResourceLocation texture;

        private CompositeState(ResourceLocation texture) {
            this.texture = texture;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private ResourceLocation texture;

            /**
             * This setter and the others, except setTextureState, ignore their argument, which the
             * game stores in the composite state.
             */
            public CompositeStateBuilder setShaderState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setTextureState(RenderStateShard s) {
                texture = s instanceof TextureStateShard t ? t.texture : null;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setCullState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setLightmapState(RenderStateShard s) { return this; }

            public CompositeStateBuilder setOverlayState(RenderStateShard s) { return this; }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(texture);
            }
        }
    }
}
