// Stand-in for the game's class net.minecraft.client.model.EntityModel: only what the mod calls.
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> extends Model {
}
