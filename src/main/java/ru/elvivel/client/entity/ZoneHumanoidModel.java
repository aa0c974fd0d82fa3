package ru.elvivel.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

import ru.elvivel.ZoneSounds;
import ru.elvivel.entity.GunItem;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.entity.Weapon;

/**
 * Процедурная HumanoidModel для людей и человекоподобных мутантов. Поза берётся из
 * Mob.getPose(), по ней и по виду существа выбирается анимация: наклон зомбированного,
 * четвероногая поза снорка, сутулость кровососа, рёв контроллера. Руки NPC: с оружием —
 * наводка или переноска, лёжа — поза раненого. Невидимое существо рисуется полупрозрачным.
 */
public class ZoneHumanoidModel<T extends Mob> extends HumanoidModel<T> {
  public enum Kind { NPC, ZOMBIED, SNORK, BLOODSUCKER, CONTROLLER }

  private final Kind kind;
  private final ModelPart tentacles; // только у кровососа, иначе null

  private float alpha = 1f;
  private Pose pose = Pose.STANDING;
  private boolean aggressive;
  private Weapon gun; // оружие в руках или null
  private boolean lying; // лежит на земле (раненый NPC) — своя поза головы/рук/ног

  public ZoneHumanoidModel(ModelPart root, Kind kind) {
    super(root);
    this.kind = kind;
    // The baked layer must contain a head → tentacles child, as built by ZoneLayers.bloodsucker(),
    // or this lookup fails. Other kinds never touch it.
    this.tentacles = kind == Kind.BLOODSUCKER
        ? root.getChild("head").getChild("tentacles") : null;
  }

  @Override
  public void prepareMobModel(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    super.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
    // Entity state is copied into fields because renderToBuffer and the pose helpers receive no
    // entity.
    pose = entity.getPose();
    aggressive = entity.isAggressive();
    this.riding = pose == Pose.SITTING;
    this.lying = pose == StalkerNpc.WOUNDED_POSE;
    this.gun = entity.getMainHandItem().getItem() instanceof GunItem g ? g.weapon : null;
    this.crouching = pose == Pose.CROUCHING;
    // Arm poses are reset every frame because the renderer shares one model instance across all of
    // its entities.
    this.rightArmPose = ArmPose.EMPTY;
    this.leftArmPose = ArmPose.EMPTY;
    if (kind == Kind.NPC || kind == Kind.ZOMBIED) {
      // С предметом в руке: в агрессии (и не сидя) — хват арбалета, иначе — обычный хват
      if (!entity.getMainHandItem().isEmpty()) {
        // CROSSBOW_HOLD is only the marker that setupAnim checks before calling aim(). Seated
        // aggressive NPCs fall back to ITEM and get carry().
        this.rightArmPose = (aggressive && pose != Pose.SITTING)
            ? ArmPose.CROSSBOW_HOLD : ArmPose.ITEM;
      }
    }
    // An alpha of 0.1 becomes an alpha byte of 25 in renderToBuffer.
    this.alpha = entity.isInvisible() ? 0.1f : 1.0f;
  }

  @Override
  public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
      float netHeadYaw, float headPitch) {
    // Сбрасываем масштаб и сдвиг головы, оставшиеся с прошлого кадра
    this.head.yScale = this.head.xScale = this.head.zScale = 1.0f;
    this.head.z = 0.0f;
    // снорку ванильный наклон крадущегося не нужен — его позу выставляем ниже
    if (kind == Kind.SNORK) this.crouching = false;
    super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    // This uses the same frequency as the vanilla limb swing, so custom arm motion stays in step
    // with the legs.
    float swing = (float) Math.cos(limbSwing * 0.6662f); // фаза ходьбы

    switch (kind) {
      case ZOMBIED -> {
        // голова опущена и покачивается
        this.head.xRot += 0.3f;
        this.head.zRot = (float) Math.sin(ageInTicks * 0.05f) * 0.12f;
        // The left-arm sway is skipped while aiming, so it does not override the hold pose.
        if (rightArmPose != ArmPose.CROSSBOW_HOLD) {
          this.leftArm.xRot = -0.25f + (float) Math.sin(ageInTicks * 0.07f) * 0.08f;
        }
      }
      case SNORK -> {
        // четвероногая поза: корпус наклонён вперёд, руки служат передними лапами
        boolean leap = pose == Pose.LONG_JUMPING;
        this.body.xRot = leap ? 1.2f : 0.95f;
        this.body.y = 3f;
        this.head.y = 6f;
        this.head.z = -7f;
        // headPitch is in degrees; the factor converts it to radians before the fixed 0.35 tilt.
        this.head.xRot = headPitch * 0.017453292f - 0.35f;
        this.rightArm.y = this.leftArm.y = 7f;
        this.rightArm.z = this.leftArm.z = -6f;
        if (leap) {
          // прыжок: передние лапы вверх-вперёд, задние вытянуты назад
          this.rightArm.xRot = this.leftArm.xRot = -2.7f;
          this.rightLeg.xRot = this.leftLeg.xRot = 1.0f;
        } else {
          // шаг: чередуем передние и задние лапы
          this.rightArm.xRot = -1.0f + swing * 1.0f * limbSwingAmount;
          this.leftArm.xRot = -1.0f - swing * 1.0f * limbSwingAmount;
          this.rightLeg.xRot = -0.4f - swing * 1.2f * limbSwingAmount;
          this.leftLeg.xRot = -0.4f + swing * 1.2f * limbSwingAmount;
        }
        // передние лапы чуть в стороны
        this.rightArm.zRot =  0.1f;
        this.leftArm.zRot  = -0.1f;
        this.rightLeg.z = this.leftLeg.z = 2f;
        this.rightLeg.y = this.leftLeg.y = 13f;
        // attackTime runs from 0 to 1, so sin(π·t) rises to 1 and falls back to 0 by the end of
        // the swing.
        if (this.attackTime > 0.0f) {
          this.rightArm.xRot -= (float) Math.sin(this.attackTime * Math.PI) * 1.3f; // удар лапой
        }
      }
      case BLOODSUCKER -> {
        // понурая поза: руки и корпус слегка согнуты
        this.rightArm.xRot -= 0.35f;
        this.leftArm.xRot -= 0.35f;
        this.rightArm.zRot += 0.15f;
        this.leftArm.zRot -= 0.15f;
        this.body.xRot += 0.12f;
        if (this.attackTime > 0.0f) {
          float p = (float) Math.sin(this.attackTime * Math.PI);
          this.rightArm.xRot -= p * 1.6f;
          this.leftArm.xRot -= p * 1.1f;
        }
        if (this.tentacles != null) {
          // щупальца покачиваются, в агрессии подняты вперёд
          this.tentacles.xRot = (float) Math.sin(ageInTicks * 0.13f) * 0.18f
              + (aggressive ? -0.25f : 0.0f);
          this.tentacles.zRot = (float) Math.sin(ageInTicks * 0.09f) * 0.08f;
        }
      }
      case CONTROLLER -> {
        // увеличенная голова и сутулый корпус; в ROARING — руки вверх и в стороны
        this.head.xScale = this.head.yScale = this.head.zScale = 1.4f;
        this.body.xRot += 0.25f;
        this.head.z = -1f;
        if (pose == Pose.ROARING) {
          this.rightArm.xRot = -2.5f;
          this.leftArm.xRot = -2.5f;
          this.rightArm.zRot = 0.55f;
          this.leftArm.zRot = -0.55f;
          // A fast, small oscillation of ±0.05 rad at 0.8 rad per tick gives a trembling head.
          this.head.xRot = -0.25f + (float) Math.sin(ageInTicks * 0.8f) * 0.05f; // запрокинута
        } else {
          // руки слегка вперёд, покачиваются при ходьбе
          this.rightArm.xRot = 0.15f + swing * 0.5f * limbSwingAmount;
          this.leftArm.xRot = 0.15f - swing * 0.5f * limbSwingAmount;
        }
      }
      default -> { }
    }
    // Позы рук NPC/зомбированных: лёжа, наводка по повороту головы или переноска оружия
    if (kind == Kind.NPC || kind == Kind.ZOMBIED) {
      // Lying takes precedence over both weapon poses.
      if (lying) {
        lie(ageInTicks);                                  // раненый
      } else if (gun != null && rightArmPose == ArmPose.CROSSBOW_HOLD) {
        aim(gun);                                         // наводка на цель
      } else if (gun != null && rightArmPose == ArmPose.ITEM) {
        carry(gun, limbSwing, limbSwingAmount, ageInTicks); // ствол опущен
      }
    }
    // «шляпа» повторяет позу головы
    this.hat.copyFrom(this.head);
  }

  /** Оружие у тела, лёгкое покачивание при ходьбе и дыхании. */
  private void carry(Weapon w, float limbSwing, float limbSwingAmount, float ageInTicks) {
    // At full limbSwingAmount the sway amplitude is 0.08 rad.
    float swing = (float) Math.cos(limbSwing * 0.6662f) * 0.08f * limbSwingAmount;
    float breathe = (float) Math.sin(ageInTicks * 0.06f) * 0.02f;
    // Pistols are held one-handed with the right arm only; other weapons also set the left arm.
    if (ZoneSounds.pistol(w)) {
      this.rightArm.xRot = -0.12f + swing + breathe;
      this.rightArm.yRot = 0f;
      this.rightArm.zRot = 0.05f;
    } else {
      this.rightArm.xRot = -0.38f + swing + breathe;
      this.rightArm.yRot = -0.2f;
      this.rightArm.zRot = 0f;
      this.leftArm.xRot = -0.92f + swing * 0.5f + breathe;
      this.leftArm.yRot = 0.55f;
      this.leftArm.zRot = 0.08f;
    }
  }

  /** Наводка по pitch/yaw головы. */
  private void aim(Weapon w) {
    float pitch = this.head.xRot;
    float yaw = this.head.yRot;
    boolean pistol = ZoneSounds.pistol(w);
    // -π/2 raises the arm level, and adding head pitch and yaw lines the barrel up with the view.
    this.rightArm.xRot = -1.5707964f + pitch + (pistol ? 0f : 0.05f);
    this.rightArm.yRot = (pistol ? -0.15f : -0.25f) + yaw;
    this.rightArm.zRot = 0f;
    this.leftArm.xRot = -1.5707964f + pitch + (pistol ? 0f : 0.12f);
    this.leftArm.yRot = (pistol ? 0.45f : 0.75f) + yaw;
    this.leftArm.zRot = 0f;
    if (this.attackTime > 0.0f) { // короткий толчок отдачи
      // Peak recoil is 0.22 rad for pistols, 0.3 for TOZ34/SVD and 0.12 otherwise, reached at
      // attackTime 0.5. The left arm gets 80% of it.
      float k = (float) Math.sin(this.attackTime * Math.PI)
          * (pistol ? 0.22f : (w == Weapon.TOZ34 || w == Weapon.SVD ? 0.3f : 0.12f));
      this.rightArm.xRot -= k;
      this.leftArm.xRot -= k * 0.8f;
    }
  }

  /** Лежит на земле (раненый): голова набок, руки и ноги раскинуты, тяжёлое дыхание. */
  private void lie(float ageInTicks) {
    float breathe = (float) Math.sin(ageInTicks * 0.25f) * 0.04f; // тяжёлое дыхание
    this.riding = false;
    this.crouching = false;
    // голова повёрнута набок
    this.head.xRot = -0.25f + breathe;
    this.head.yRot = 0.55f;
    this.head.zRot = 0f;
    // руки
    this.rightArm.xRot = -1.25f + breathe;
    this.rightArm.yRot = -0.35f;
    this.rightArm.zRot = 0.35f;
    this.leftArm.xRot = -0.15f;
    this.leftArm.yRot = 0f;
    this.leftArm.zRot = -0.75f + breathe * 0.5f;
    // ноги
    this.rightLeg.xRot = -0.55f;
    this.rightLeg.yRot = 0.1f;
    this.rightLeg.zRot = 0.08f;
    this.leftLeg.xRot = 0.05f;
    this.leftLeg.yRot = -0.1f;
    this.leftLeg.zRot = -0.12f;
    // Body pitch is zeroed because the renderer rotates the whole model 90° instead.
    this.body.xRot = 0f;
  }

  @Override
  protected void setupAttackAnimation(T entity, float ageInTicks) {
    // у вооружённых или лежащих NPC/зомбированных позы рук уже выставлены в setupAnim,
    // ванильный взмах не нужен
    if ((kind == Kind.NPC || kind == Kind.ZOMBIED) && (gun != null || lying)) return;
    super.setupAttackAnimation(entity, ageInTicks);
  }

  @Override
  public void renderToBuffer(PoseStack ps, VertexConsumer vc,
      int light, int overlay, int color) {
    if (this.alpha < 1.0f) {
      // This replaces only the alpha byte of the ARGB color and keeps RGB. It is visible only with
      // the translucent render type picked by the renderer.
      color = ((int) (this.alpha * 255.0f) << 24) | (color & 0x00FFFFFF);
    }
    super.renderToBuffer(ps, vc, light, overlay, color);
  }
}
