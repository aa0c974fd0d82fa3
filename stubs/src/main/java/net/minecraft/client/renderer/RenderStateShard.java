// Stand-in for the game's class net.minecraft.client.renderer.RenderStateShard: named pieces of render state (no GL).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new Named("rendertype_entity_cutout_no_cull");
    protected static final RenderStateShard NO_TRANSPARENCY = new Named("no_transparency");
    protected static final RenderStateShard NO_CULL = new Named("no_cull");
    protected static final RenderStateShard LIGHTMAP = new Named("lightmap");
    protected static final RenderStateShard OVERLAY = new Named("overlay");

    protected final String name;

    /**
     * The setupState and clearState runnables are ignored in this stub; the game keeps both and
     * runs them around drawing.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Named extends RenderStateShard {
        Named(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    protected static class TextureStateShard extends RenderStateShard {
        final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }
    }
}
