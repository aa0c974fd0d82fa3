/*
 * Registers the operator command /zone_landscapes, which reports the nearest land of each kind
 * around the caller. It samples one point in each of the 13×13 regions centred on the caller's
 * position through ZoneBiomes.landOf, collects the lands found, and for every kind sends the
 * closest one with its centre, straight-line distance and radius, or a not-found line. The
 * command's result is the number of distinct lands found.
 */
package ru.elvivel.anomaly;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Команда /zone_landscapes: для каждого вида земли показывает ближайшую к игроку
 * в окрестности 13×13 регионов.
 */
@EventBusSubscriber(modid = "elvivel")
public final class ZoneCommands {

    private ZoneCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The command requires permission level 2 and has no arguments.
        event.getDispatcher().register(
                Commands.literal("zone_landscapes")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            var level = ctx.getSource().getLevel();
                            var pos = ctx.getSource().getPosition();
                            List<ZoneBiomes.Land> found = new ArrayList<>();
                            // Offsets of -6..6 regions in each axis give 169 samples.
                            for (int dx = -6; dx <= 6; dx++) {
                                for (int dz = -6; dz <= 6; dz++) {
                                    // Stepping by 448, the region size, puts each sample in a
                                    // different region next to the caller's.
                                    var land = ZoneBiomes.landOf(level.getSeed(),
                                            (int) pos.x + dx * 448, (int) pos.z + dz * 448);
                                    // Record equality compares centre, radius and kind, so the
                                    // same land is never listed twice.
                                    if (land != null && !found.contains(land)) {
                                        found.add(land);
                                    }
                                }
                            }
                            // Iterates all three kinds, so each kind yields exactly one message.
                            for (var kind : ZoneBiomes.Kind.values()) {
                                var best = found.stream()
                                        .filter(l -> l.kind() == kind)
                                        .min(Comparator.comparingDouble(
                                                l -> Math.hypot(l.x() - pos.x, l.z() - pos.z)))
                                        .orElse(null);
                                // The key comes from the enum name, for example
                                // biome.elvivel.red_forest, which matches the Kind ids.
                                Component name = Component.translatable(
                                        "biome.elvivel." + kind.name().toLowerCase());
                                // The distance is measured to the land's centre and truncated to
                                // whole metres, not to its edge.
                                ctx.getSource().sendSuccess(() -> best == null
                                        ? Component.empty().append(name).append(": не найдено рядом")
                                        : Component.empty().append(name).append(String.format(
                                                ": %d ~ %d (%d м, радиус %d)", best.x(), best.z(),
                                                (int) Math.hypot(best.x() - pos.x, best.z() - pos.z), best.radius())), false);
                            }
                            // The count covers all kinds combined.
                            return found.size();
                        })
        );
    }
}
