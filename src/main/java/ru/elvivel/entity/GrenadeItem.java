/*
 * Throws one grenade per use: on the server a GrenadeEntity is shot along the player's view at
 * SPEED, while both sides take one item from the stack unless the player builds instantly.
 */
package ru.elvivel.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Граната Ф-1: бросается по взгляду игрока, взрывается по фитилю. */
public class GrenadeItem extends Item {

    /** Скорость броска, блоков за тик. */
    private static final float SPEED = 1.0f;

    public GrenadeItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            GrenadeEntity g = new GrenadeEntity(level, player);
            // The 0.0f adds no upward tilt to the view pitch; the final 1.0f is the spread of the
            // throw.
            g.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, SPEED, 1.0f);
            level.addFreshEntity(g);
        }
        // Shrinking on both sides keeps the client's hand in step with the server; creative
        // players keep the grenade.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
