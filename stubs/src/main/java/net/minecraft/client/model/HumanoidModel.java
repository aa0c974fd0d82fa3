// Stand-in for the game's class net.minecraft.client.model.HumanoidModel: a six-part biped with plain look/walk posing.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds the biped mesh and poses it for looking, walking, riding, crouching, holding an item and
 * holding a crossbow; the game's model also bobs the arms while idle and poses swimming, gliding,
 * bows, spears and other items, none of which happen here.
 */
public class HumanoidModel<T extends net.minecraft.world.entity.LivingEntity> extends EntityModel<T> {
    private static final float DEG = (float) (Math.PI / 180.0);

    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;
    public boolean crouching;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** Head 8x8x8, body 8x12x4, arms and legs 4x12x4 (pixels); y offset moves every part down. */
    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4f, -8f, -4f, 8f, 8f, 8f, deformation), PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0)
                .addBox(-4f, -8f, -4f, 8f, 8f, 8f, deformation.extend(0.5f)), PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16)
                .addBox(-4f, 0f, -2f, 8f, 12f, 4f, deformation), PartPose.offset(0f, yOffset, 0f));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(-3f, -2f, -2f, 4f, 12f, 4f, deformation), PartPose.offset(-5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(-1f, -2f, -2f, 4f, 12f, 4f, deformation), PartPose.offset(5f, 2f + yOffset, 0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2f, 0f, -2f, 4f, 12f, 4f, deformation), PartPose.offset(-1.9f, 12f + yOffset, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-2f, 0f, -2f, 4f, 12f, 4f, deformation), PartPose.offset(1.9f, 12f + yOffset, 0f));
        return mesh;
    }

    /** Plain posing: parts back to their baked pose, head follows the look, limbs swing opposite while walking. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        for (ModelPart p : new ModelPart[] {head, hat, body, rightArm, leftArm, rightLeg, leftLeg}) p.resetPose();
        head.yRot = netHeadYaw * DEG;
        head.xRot = headPitch * DEG;
        float swing = (float) Math.cos(limbSwing * 0.6662f);
        rightArm.xRot = -swing * limbSwingAmount;
        leftArm.xRot = swing * limbSwingAmount;
        rightLeg.xRot = swing * 1.4f * limbSwingAmount;
        leftLeg.xRot = -swing * 1.4f * limbSwingAmount;
        if (riding) {
            // seated: legs forward, arms slightly forward
            rightArm.xRot -= 0.6f;
            leftArm.xRot -= 0.6f;
            rightLeg.xRot = leftLeg.xRot = -1.4f;
        }
        if (rightArmPose == ArmPose.ITEM) rightArm.xRot = rightArm.xRot * 0.5f - 0.3f;
        if (leftArmPose == ArmPose.ITEM) leftArm.xRot = leftArm.xRot * 0.5f - 0.3f;
        if (rightArmPose == ArmPose.CROSSBOW_HOLD || leftArmPose == ArmPose.CROSSBOW_HOLD) {
            // both arms raised along the view
            rightArm.xRot = leftArm.xRot = -(float) Math.PI / 2f + head.xRot;
            rightArm.yRot = head.yRot - 0.3f;
            leftArm.yRot = head.yRot + 0.6f;
        }
        setupAttackAnimation(entity, ageInTicks);
        if (crouching) {
            // lean forward, body and head drop a little
            body.xRot = 0.5f;
            rightArm.xRot += 0.4f;
            leftArm.xRot += 0.4f;
            body.y += 3f;
            head.y += 4f;
            rightArm.y += 3f;
            leftArm.y += 3f;
            rightLeg.z += 4f;
            leftLeg.z += 4f;
        }
        hat.copyFrom(head);
    }

    /** Plain attack: the right arm swings down over attackTime 0..1. */
    protected void setupAttackAnimation(T entity, float ageInTicks) {
        // Only the right arm swings down here; the game's model also twists the body and swings
        // whichever arm the entity attacks with.
        if (attackTime <= 0f) return;
        rightArm.xRot -= (float) Math.sin(attackTime * Math.PI) * 1.2f;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        // young is ignored, so babies draw at full size here, while the game's model scales a
        // baby's head and body.
        for (ModelPart p : new ModelPart[] {head, body, rightArm, leftArm, rightLeg, leftLeg, hat})
            p.render(pose, buffer, light, overlay, color);
    }

    public enum ArmPose {
        EMPTY, ITEM, CROSSBOW_HOLD
    }
}
