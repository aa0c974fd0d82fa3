package ru.elvivel.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Болт: бросается вперёд по взгляду, чтобы проверить путь. Брошенный болт — обычный предмет на
 * земле, и аномалия срабатывает на него и съедает его. Болт в руке не расходуется: он один на
 * стак, а бросают их без счёта.
 */
public class BoltItem extends Item {

    /** Скорость броска, блоков за тик. */
    private static final double SPEED = 0.8;

    public BoltItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            Vec3 look = player.getLookAngle();
            ItemEntity bolt = new ItemEntity(level, player.getX(), player.getEyeY() - 0.1, player.getZ(),
                    new ItemStack(this));
            bolt.setDeltaMovement(look.scale(SPEED));
            // The thrown bolt never returns to an inventory, so throwing makes no extra bolts.
            bolt.setPickUpDelay(32767);
            level.addFreshEntity(bolt);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
