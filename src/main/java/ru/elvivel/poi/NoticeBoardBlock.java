/*
 * Opens a quest board menu for the faction whose base stands within 64 blocks of this block, or
 * for loners when none does. Placement turns the block to face the placer, and that facing picks
 * one of two thin slab shapes. On server-side use it asks Outposts.basesNear about the block
 * centre, takes the first base returned, plays a page-turn sound, opens the menu with the faction
 * ordinal, and then syncs the player's quest log.
 */
package ru.elvivel.poi;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.elvivel.entity.Faction;
import ru.elvivel.quest.QuestBoardMenu;
import ru.elvivel.quest.QuestLog;

/**
 * Щиток объявлений. Открывает меню доски с задачами той фракции, чья база стоит рядом (в пределах 64 блоков),
 * иначе — одиночек.
 */
public class NoticeBoardBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

	public NoticeBoardBlock(BlockBehaviour.Properties props) {
		super(props);
		// FACING must be registered in createBlockStateDefinition, or setting it here fails.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	/** Тонкая плита 48×31 по центру блока, вытянутая вдоль X: используется, когда фасад смотрит по оси Z. */
	private static final VoxelShape NS = Block.box(-16, 0, 6, 32, 31, 10);
	/** Тонкая плита 48×31 по центру блока, вытянутая вдоль Z: используется, когда фасад смотрит по оси X. */
	private static final VoxelShape EW = Block.box(6, 0, -16, 10, 31, 32);

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext ctx) {
		// The front turns back toward the placer: a player looking north places a board facing
		// south.
		return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return state.getValue(FACING).getAxis() == Direction.Axis.Z ? NS : EW;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client only reports success; the menu is opened from the server branch below.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
		// Чья земля — по первой базе в пределах 64 блоков; без базы рядом — одиночки (LONER).
		Faction detected = Faction.LONER;
		if (level instanceof ServerLevel serverLevel) {
			// basesNear also returns unbuilt bases and keeps their stored order, so get(0) is the
			// first stored base in range, not the nearest.
			java.util.List<Outposts.Base> near = Outposts.basesNear(serverLevel, pos.getX() + 0.5, pos.getZ() + 0.5, 64);
			if (!near.isEmpty()) detected = near.get(0).faction;
		}
		// The lambda below needs an effectively final copy of the detected faction.
		final Faction faction = detected;
		level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.9f, 1.0f);
		// The ordinal goes both to the server-side menu and into the buffer, so the client builds
		// its menu for the same faction by enum order.
		sp.openMenu(
				new SimpleMenuProvider((id, inv, pl) -> new QuestBoardMenu(id, inv, faction.ordinal()),
						Component.literal("Щиток объявлений")),
				buf -> buf.writeVarInt(faction.ordinal()));
		QuestLog.sync(sp);
		return InteractionResult.CONSUME;
	}
}
