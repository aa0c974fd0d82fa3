// Stand-in for the game's class net.minecraft.world.damagesource.DamageSource: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** Plain tag membership for the damage types this host knows. */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.IS_FIRE, Set.of(DamageTypes.IN_FIRE),
            DamageTypeTags.IS_EXPLOSION, Set.of(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION),
            DamageTypeTags.IS_PROJECTILE, Set.of());

    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public ResourceKey<DamageType> typeKey() {
        return type;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    /**
     * Reads the fixed TAGS map, so projectile and unlisted tags give false; the game checks the
     * registered damage type's tags.
     */
    public boolean is(TagKey<DamageType> tag) {
        Set<ResourceKey<DamageType>> members = TAGS.get(tag);
        return members != null && members.contains(type);
    }

    /**
     * Gives the key's path, not the damage type's own message id as the game does.
     */
    public String getMsgId() {
        return type.location().getPath();
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
