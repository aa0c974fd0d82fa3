package ru.elvivel.client.entity;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Слой модели кабана (ZoneLayers.BOAR): туловище, голова с пятачком и клыками, четыре ноги.
 * Only the layer definition lives here; ModBusEvents registers it and nothing bakes a model class
 * from it.
 */
public final class BoarModel {
  private BoarModel() {
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.getRoot();
    // The body spans y 7..17, so the 7 px legs hang from y 17 to the ground at y 24.
    root.addOrReplaceChild("body", CubeListBuilder.create()
        .texOffs(0, 0).addBox(-6f, -5f, -9f, 12f, 10f, 18f), PartPose.offset(0f, 12f, 0f));
    // Snout and tusks are cubes of the head, so they follow it. The snout sits in the lower half
    // in front of the head box (z -6..0), and one tusk rises on each side of it.
    root.addOrReplaceChild("head", CubeListBuilder.create()
        .texOffs(0, 28).addBox(-4f, -4f, -6f, 8f, 8f, 6f)
        .texOffs(28, 28).addBox(-2f, 0f, -9f, 4f, 3f, 3f)
        .texOffs(42, 28).addBox(-3f, -1f, -8f, 1f, 3f, 1f)
        .texOffs(42, 28).addBox(2f, -1f, -8f, 1f, 3f, 1f), PartPose.offset(0f, 11f, -9f));
    // All four legs share one texture region. Right is -x and front is -z.
    CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 44).addBox(-2f, 0f, -2f, 4f, 7f, 4f);
    root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-3.5f, 17f, 6f));
    root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(3.5f, 17f, 6f));
    root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-3.5f, 17f, -6f));
    root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(3.5f, 17f, -6f));
    return LayerDefinition.create(mesh, 64, 64);
  }
}
