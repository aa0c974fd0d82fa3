// Stand-in for the game's interface net.minecraft.world.phys.shapes.CollisionContext: who asks for a shape (unused by the plain shapes).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    final class Empty implements CollisionContext {
        static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
