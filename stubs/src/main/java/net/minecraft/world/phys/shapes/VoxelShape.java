// Stand-in for the game's class net.minecraft.world.phys.shapes.VoxelShape: a block-local shape kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    // boxes in block-local coordinates (0..1 for a full block)
    public List<AABB> toAabbs() {
        return boxes;
    }

    // host-internal: true when some box covers the whole unit cube
    public boolean isFullBlock() {
        for (AABB b : boxes)
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        return false;
    }
}
