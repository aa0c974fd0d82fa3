// Stand-in for the game's class net.minecraft.core.component.DataComponents: only what the mod calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.component.ItemContainerContents;

public class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<ItemContainerContents> CONTAINER =
            register(new DataComponentType<>("minecraft:container", ItemContainerContents.CODEC, ItemContainerContents.STREAM_CODEC));

    private static <T> DataComponentType<T> register(DataComponentType<T> type) {
        BY_ID.put(type.id(), type);
        return type;
    }

    /** Host-internal: component type by id, or null. */
    public static DataComponentType<?> byId(String id) {
        return BY_ID.get(id);
    }
}
