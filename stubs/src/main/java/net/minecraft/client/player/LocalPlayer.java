// Stand-in for the game's class net.minecraft.client.player.LocalPlayer: the client's own player.
package net.minecraft.client.player;

import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    /** Host: the server-side player this client plays (set by Minecraft.joinSinglePlayer). */
    public ServerPlayer serverPlayer;
    // the look both sides agreed on at the last sync: a change on one side since then is sent to the other
    private float syncedYRot, syncedXRot;
    private boolean synced;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** Cooldowns are the server player's (the game sends each one to the client as it is set). */
    @Override
    public ItemCooldowns getCooldowns() {
        return serverPlayer != null ? serverPlayer.getCooldowns() : super.getCooldowns();
    }

    /** Food is the server player's (the game syncs it). */
    @Override
    public FoodData getFoodData() {
        return serverPlayer != null ? serverPlayer.getFoodData() : super.getFoodData();
    }

    /** Closes the menu on both sides, then the screen (the game sends the close to the server). */
    @Override
    public void closeContainer() {
        if (serverPlayer != null && serverPlayer.containerMenu != serverPlayer.inventoryMenu
                && serverPlayer.containerMenu.containerId == containerMenu.containerId)
            serverPlayer.closeContainer();
        clientSideCloseContainer();
    }

    /** The server closed the menu: only the client side closes. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    /** Host: sets the look here and on the server player. */
    public void setLook(float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
        yHeadRot = yHeadRotO = yRot;
        if (serverPlayer != null) {
            serverPlayer.setYRot(yRot);
            serverPlayer.setXRot(xRot);
            serverPlayer.yRotO = yRot;
            serverPlayer.xRotO = xRot;
            serverPlayer.yHeadRot = serverPlayer.yHeadRotO = yRot;
        }
        syncedYRot = yRot;
        syncedXRot = xRot;
        synced = true;
    }

    /**
     * Host: this player follows its server player, as the game's packets make it do: position, motion, look
     * (a look changed on the client since the last sync, e.g. by the mouse or recoil, goes to the server
     * instead), health, effects, inventory, abilities, pose and the attachments synced to this player.
     */
    public void syncFrom(ServerPlayer sp) {
        serverPlayer = sp;
        tickCount = sp.tickCount;
        setPos(sp.getX(), sp.getY(), sp.getZ());
        xo = sp.xo;
        yo = sp.yo;
        zo = sp.zo;
        xOld = sp.xOld;
        yOld = sp.yOld;
        zOld = sp.zOld;
        setDeltaMovement(sp.getDeltaMovement());
        fallDistance = sp.fallDistance;

        boolean serverTurned = !synced || sp.getYRot() != syncedYRot || sp.getXRot() != syncedXRot;
        boolean clientTurned = getYRot() != syncedYRot || getXRot() != syncedXRot;
        if (serverTurned || !clientTurned) {
            setYRot(sp.getYRot());
            setXRot(sp.getXRot());
            yRotO = sp.yRotO;
            xRotO = sp.xRotO;
        } else {
            sp.setYRot(getYRot());
            sp.setXRot(getXRot());
            sp.yHeadRot = getYRot();
        }
        syncedYRot = getYRot();
        syncedXRot = getXRot();
        synced = true;
        yHeadRot = sp.yHeadRot;
        yHeadRotO = sp.yHeadRotO;
        yBodyRot = sp.yBodyRot;
        yBodyRotO = sp.yBodyRotO;

        AttributeInstance maxHealth = getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance serverMax = sp.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null && serverMax != null) maxHealth.setBaseValue(serverMax.getBaseValue());
        setHealth(sp.getHealth());
        dead = sp.isDeadOrDying();
        hurtTime = sp.hurtTime;
        hurtDuration = sp.hurtDuration;
        deathTime = sp.deathTime;
        invulnerableTime = sp.invulnerableTime;
        swinging = sp.swinging;
        swingTime = sp.swingTime;
        swingingArm = sp.swingingArm;
        if (!sp.isUsingItem() && isUsingItem()) stopUsingItem();

        for (MobEffectInstance e : List.copyOf(getActiveEffects())) removeEffect(e.getEffect());
        for (MobEffectInstance e : sp.getActiveEffects())
            addEffect(new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), e.isAmbient(),
                    e.isVisible(), e.showIcon()));

        Inventory mine = getInventory(), theirs = sp.getInventory();
        copyStacks(theirs.items, mine.items);
        copyStacks(theirs.armor, mine.armor);
        copyStacks(theirs.offhand, mine.offhand);
        mine.selected = theirs.selected;

        Abilities a = getAbilities(), b = sp.getAbilities();
        a.invulnerable = b.invulnerable;
        a.flying = b.flying;
        a.mayfly = b.mayfly;
        a.instabuild = b.instabuild;
        a.mayBuild = b.mayBuild;
        spectator = sp.spectator;
        experienceLevel = sp.experienceLevel;
        totalExperience = sp.totalExperience;
        experienceProgress = sp.experienceProgress;

        setPose(sp.getPose());
        setSprinting(sp.isSprinting());
        setShiftKeyDown(sp.isShiftKeyDown());
        setInvisible(sp.isInvisible());
        setRemainingFireTicks(sp.getRemainingFireTicks());

        for (Map.Entry<AttachmentType<?>, Object> e : sp.attachments().entrySet())
            if (e.getKey().syncsTo(sp, sp)) syncAttachment(e.getKey(), e.getValue());
    }

    private static void copyStacks(List<ItemStack> from, List<ItemStack> to) {
        for (int i = 0; i < from.size() && i < to.size(); i++)
            if (!ItemStack.matches(to.get(i), from.get(i))) to.set(i, from.get(i).copy());
    }

    /** The value goes through the type's stream codec, as the game's sync packet carries it. */
    @SuppressWarnings("unchecked")
    private <T> void syncAttachment(AttachmentType<T> type, Object value) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = type.syncCodec();
        if (codec == null) {
            setData(type, (T) value);
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, (T) value);
        setData(type, codec.decode(buf));
    }
}
