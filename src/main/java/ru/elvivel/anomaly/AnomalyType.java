/*
 * Lists the anomaly kinds, each with an id, radius, core light level, random-selection weight and
 * detectability flag. random draws one kind with probability proportional to its weight.
 */
package ru.elvivel.anomaly;

import net.minecraft.util.RandomSource;

/** Типы аномалий. */
public enum AnomalyType {
    // light — яркость ядра; weight — вес при случайном выборе
    ELECTRA("electra", 3.0, 5, 3, true),
    BURNER("burner", 1.6, 2, 3, true),
    SPRINGBOARD("springboard", 2.2, 0, 3, true),
    VORTEX("vortex", 5.5, 0, 2, true),
    KISSEL("kissel", 1.5, 4, 3, true),
    WHIRLIGIG("whirligig", 2.5, 0, 2, true),
    RADIATION("radiation", 7.0, 0, 5, false), // не детектируется
    PSI("psi", 12.0, 0, 0, false);            // вес 0 — случайно не выпадает

    public final String id;
    public final double radius;
    public final int light;
    public final int weight;
    public final boolean detectable;

    AnomalyType(String id, double radius, int light, int weight, boolean detectable) {
        this.id = id;
        this.radius = radius;
        this.light = light;
        this.weight = weight;
        this.detectable = detectable;
    }

    public static AnomalyType random(RandomSource random) {
        int total = 0;
        for (AnomalyType t : values()) total += t.weight;
        // Weights sum to 21, so n is 0 to 20; for n 4, ELECTRA leaves 1 and BURNER leaves -2,
        // picking BURNER. PSI, weight 0, is never drawn.
        int n = random.nextInt(total);
        for (AnomalyType t : values()) {
            n -= t.weight;
            if (n < 0) return t;
        }
        // Reached only if the loop ends, which cannot happen while n is below the total.
        return ELECTRA;
    }
}
