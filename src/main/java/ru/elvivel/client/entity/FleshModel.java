package ru.elvivel.client.entity;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Слой модели плоти (ZoneLayers.FLESH): массивное туловище, низко посаженная голова и четыре
 * короткие толстые ноги. Only the layer definition lives here; ModBusEvents registers it and
 * nothing bakes a model class from it.
 */
public final class FleshModel {
  private FleshModel() {
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.getRoot();
    // The bulky body spans y 6..18 and fills the full 64 px texture width (2 * (18 + 14)).
    root.addOrReplaceChild("body", CubeListBuilder.create()
        .texOffs(0, 0).addBox(-7f, -6f, -9f, 14f, 12f, 18f), PartPose.offset(0f, 12f, 0f));
    // The head hangs low at the front of the body (z -9).
    root.addOrReplaceChild("head", CubeListBuilder.create()
        .texOffs(0, 30).addBox(-3f, -3f, -4f, 6f, 6f, 4f), PartPose.offset(0f, 12f, -9f));
    // Short 6 px legs from the body's underside (y 18) to the ground (y 24). Right is -x and
    // front is -z.
    CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 40).addBox(-2f, 0f, -2f, 4f, 6f, 4f);
    root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-4.5f, 18f, 6f));
    root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(4.5f, 18f, 6f));
    root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-4.5f, 18f, -6f));
    root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(4.5f, 18f, -6f));
    return LayerDefinition.create(mesh, 64, 64);
  }
}
