// Stand-in for Mojang's class com.mojang.blaze3d.systems.RenderSystem: state calls are no-ops.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
