/*
 * Places a stash whose contents live in its own StashBlockEntity. A right-click opens that
 * entity's menu on the server, and the backpack flag changes only the block's shape.
 */
package ru.elvivel.stash;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Тайник: рюкзак или бочка. Содержимое лежит в StashBlockEntity и набирается из таблицы добычи
 * при первом открытии.
 */
public class StashBlock extends Block implements EntityBlock {
    /** Рюкзак ниже и уже полного блока. */
    private static final VoxelShape BACKPACK_SHAPE = Block.box(3, 0, 4, 13, 10, 12);

    /**
     * Fixed per block instance, so backpack and barrel stashes are separate registered blocks
     * sharing this class.
     */
    public final boolean backpack;

    public StashBlock(boolean backpack, BlockBehaviour.Properties props) {
        super(props);
        this.backpack = backpack;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StashBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // A backpack uses the box above, x 3..13, y 0..10, z 4..12 in pixels; a barrel fills the
        // whole block.
        return backpack ? BACKPACK_SHAPE : Shapes.block();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is opened only on the server. The client just reports success.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // If the block entity is missing or of another type, nothing opens, yet the click is still
        // consumed.
        if (level.getBlockEntity(pos) instanceof StashBlockEntity stash) player.openMenu(stash);
        return InteractionResult.CONSUME;
    }
}
