// Stand-in for the game's class net.minecraft.client.renderer.entity.EntityRenderDispatcher: renderers per entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    /** Host: the renderer created for each entity type (filled when renderers are registered). */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Host: the camera distances are measured from; null measures from the origin. */
    public Camera camera;

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public double distanceToSqr(Entity entity) {
        double cx = 0, cy = 0, cz = 0;
        if (camera != null) {
            Vec3 c = camera.getPosition();
            cx = c.x;
            cy = c.y;
            cz = c.z;
        }
        double dx = entity.getX() - cx, dy = entity.getY() - cy, dz = entity.getZ() - cz;
        return dx * dx + dy * dy + dz * dz;
    }
}
