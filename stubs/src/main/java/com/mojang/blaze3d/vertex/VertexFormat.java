// Stand-in for Mojang's class com.mojang.blaze3d.vertex.VertexFormat: a named vertex layout (no GPU side).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + "]";
    }

    public enum Mode {
        TRIANGLES, QUADS
    }
}
