// Stand-in for Mojang's class com.mojang.math.Axis: only what the mod calls.
package com.mojang.math;

public interface Axis {
}
