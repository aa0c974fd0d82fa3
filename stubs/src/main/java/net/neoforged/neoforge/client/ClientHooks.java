// Stand-in for NeoForge's class net.neoforged.neoforge.client.ClientHooks: only what the mod calls.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

public class ClientHooks {
    /** No display transforms are modelled: the pose is left as it is. */
    public static BakedModel handleCameraTransforms(PoseStack poseStack, BakedModel model, ItemDisplayContext context,
            boolean leftHand) {
        return model;
    }
}
