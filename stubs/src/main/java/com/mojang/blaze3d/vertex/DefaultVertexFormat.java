// Stand-in for Mojang's class com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** Position, colour, UV, overlay, lightmap, normal. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
