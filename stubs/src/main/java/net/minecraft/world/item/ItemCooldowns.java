// Stand-in for the game's class net.minecraft.world.item.ItemCooldowns: per-item use cooldowns of a player.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start tick, end tick}
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0f) > 0f;
    }

    /** Remaining share of the cooldown, 1 just after it was set, 0 when over. */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0f;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, left / total));
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

    /** Called once per tick by the owner (Player.tick). */
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
