package ru.elvivel.anomaly;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import ru.elvivel.ElviVel;

/**
 * Блок аномалии: хранит тип и держит AnomalyBlockEntity, который и делает всю работу.
 */
public class AnomalyBlock extends Block implements EntityBlock {
    public final AnomalyType type;

    public AnomalyBlock(AnomalyType type, BlockBehaviour.Properties props) {
        super(props);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnomalyBlockEntity(pos, state);
    }

    /** The same ticker runs on both sides; AnomalyBlockEntity.tick picks server or client work. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> t) {
        if (t != ElviVel.ANOMALY_BE.get()) return null;
        return (l, pos, s, be) -> ((AnomalyBlockEntity) be).tick(l, pos, s);
    }

    /** Block events (EVENT_BURN) reach the block entity on every side that receives them. */
    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        BlockEntity be = level.getBlockEntity(pos);
        return be != null && be.triggerEvent(id, param);
    }
}
