package ru.elvivel.anomaly;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Обнаруживаемые аномалии по уровням: их блок-сущности записываются сюда на сервере, детектор
 * ищет ближайшую.
 */
public final class AnomalyTracker {
    private static final Map<Level, Set<BlockPos>> TRACKED = new WeakHashMap<>();

    private AnomalyTracker() {}

    public static synchronized void add(Level level, BlockPos pos) {
        TRACKED.computeIfAbsent(level, l -> new HashSet<>()).add(pos.immutable());
    }

    public static synchronized void remove(Level level, BlockPos pos) {
        Set<BlockPos> set = TRACKED.get(level);
        if (set != null) set.remove(pos);
    }

    /** Ближайшая отслеживаемая аномалия в пределах range от центра её блока, или null. */
    public static synchronized BlockPos nearest(Level level, Vec3 from, double range) {
        BlockPos best = null;
        double bestSq = range * range;
        for (BlockPos p : TRACKED.getOrDefault(level, Set.of())) {
            double d = from.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
            if (d <= bestSq) { bestSq = d; best = p; }
        }
        return best;
    }
}
