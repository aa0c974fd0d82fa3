// Stand-in for Mojang's class com.mojang.blaze3d.platform.Window: only what the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
}
