// Stand-in for NeoForge's class net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent: collects mob attributes.
package net.neoforged.neoforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event {
    private final Map<EntityType<?>, AttributeSupplier> map = new LinkedHashMap<>();

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (this.map.containsKey(entity)) throw new IllegalStateException("Duplicate attributes for " + entity);
        this.map.put(entity, map);
    }

    // host: what the mod put
    public Map<EntityType<?>, AttributeSupplier> attributes() {
        return Collections.unmodifiableMap(map);
    }
}
