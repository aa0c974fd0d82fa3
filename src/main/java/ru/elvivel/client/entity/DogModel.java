package ru.elvivel.client.entity;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Слой модели собаки (ZoneLayers.DOG): туловище, голова с мордой и четыре лапы.
 * Only the layer definition lives here; ModBusEvents registers it and nothing bakes a model class
 * from it.
 */
public final class DogModel {
  private DogModel() {
  }

  public static LayerDefinition createBodyLayer() {
    MeshDefinition mesh = new MeshDefinition();
    PartDefinition root = mesh.getRoot();
    // Part names follow the vanilla four-legged layout: head, body and the four *_leg parts.
    // Model y grows downwards and y 24 is the ground, so the 8 px legs hang from y 16.
    root.addOrReplaceChild("body", CubeListBuilder.create()
        .texOffs(0, 0).addBox(-4f, -4f, -8f, 8f, 8f, 16f), PartPose.offset(0f, 12f, 0f));
    // The head pivots at the front of the body (z -8); the snout sticks out of its lower half.
    root.addOrReplaceChild("head", CubeListBuilder.create()
        .texOffs(0, 24).addBox(-3f, -3f, -6f, 6f, 6f, 6f)
        .texOffs(24, 24).addBox(-1.5f, 0f, -9f, 3f, 3f, 3f), PartPose.offset(0f, 10f, -8f));
    // All four legs share one texture region. Right is -x and front is -z.
    CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 40).addBox(-1.5f, 0f, -1.5f, 3f, 8f, 3f);
    root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-2.5f, 16f, 6f));
    root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(2.5f, 16f, 6f));
    root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-2.5f, 16f, -6f));
    root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(2.5f, 16f, -6f));
    return LayerDefinition.create(mesh, 64, 64);
  }
}
