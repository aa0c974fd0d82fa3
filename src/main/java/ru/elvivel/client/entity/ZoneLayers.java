package ru.elvivel.client.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * Слои моделей (ModelLayerLocation) кастомных рендереров и определение слоя кровососа.
 */
public final class ZoneLayers {
  private ZoneLayers() {
  }

  public static final ModelLayerLocation DOG = layer("dog");
  public static final ModelLayerLocation FLESH = layer("flesh");
  public static final ModelLayerLocation BOAR = layer("boar");
  public static final ModelLayerLocation BLOODSUCKER = layer("bloodsucker");

  private static ModelLayerLocation layer(String name) {
    // Every layer uses the "elvivel" namespace and the "main" layer name.
    return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("elvivel", name), "main");
  }

  /** Кровосос: гуманоидная модель со щупальцами на голове. */
  public static LayerDefinition bloodsucker() {
    MeshDefinition mesh = HumanoidModel.createMesh(CubeDeformation.NONE, 0.0f);
    // createMesh always provides a "head" child. The name "tentacles" must match the lookup in
    // ZoneHumanoidModel.
    PartDefinition head = mesh.getRoot().getChild("head");
    // щупальца наклоняются всем узлом (xRot/zRot), поэтому собраны под одним пивотом
    CubeListBuilder t = CubeListBuilder.create()
        .texOffs(56, 16).addBox(-2.5f, 0f, -0.5f, 1f, 5f, 1f)
        .texOffs(56, 16).addBox(-1.0f, 0f, -0.5f, 1f, 6f, 1f)
        .texOffs(56, 16).addBox( 0.2f, 0f, -0.5f, 1f, 6f, 1f)
        .texOffs(56, 16).addBox( 1.6f, 0f, -0.5f, 1f, 5f, 1f);
    // The pivot sits just in front of the face (head box z spans -4..4), so the tentacles hang 5–6
    // px down from it.
    head.addOrReplaceChild("tentacles", t, PartPose.offset(0f, -2.5f, -4.4f));
    return LayerDefinition.create(mesh, 64, 64);
  }
}
