// Stand-in for the game's class net.minecraft.client.model.HumanoidModel: only what the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
    public enum ArmPose {
        ;
    }
}
