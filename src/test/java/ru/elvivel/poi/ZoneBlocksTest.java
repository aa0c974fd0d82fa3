/*
 * Checks the blocks of ZoneBlocks.ALL: each is placed from its item, has the expected collision
 * and outline, drops the right item when broken, and barbed wire hurts on sideways movement. place
 * puts two items in the main hand, ticks once, then uses the item on the top face of a ground
 * block through the client game mode, so the block lands one above the ground. breakWith places a
 * block the same way, switches tools, destroys the block and returns the drops lying in that
 * block's space.
 */
package ru.elvivel.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

class ZoneBlocksTest {

    private static void place(IntegratedServer game, Block block, BlockPos ground) {
        // Two items are given so that exactly one should remain after a successful placement.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(block.asItem(), 2));
        game.tick();
        Minecraft mc = Minecraft.getInstance();
        // The hit point is the centre of the ground block's top face with face UP, which places
        // the new block at ground.above().
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false));
    }

    @Test
    void thePlayerPlacesEveryZoneBlockFromItsItemAndOnlyTheWireHasNoCollision() {
        IntegratedServer game = new IntegratedServer(3L);
        ServerLevel level = game.overworld();
        int x = 2;
        // on z = -3, off the anomaly field (x 4..11, z 2..8) that decoration may place by spawn at any tick
        for (Map.Entry<String, DeferredHolder<Block, Block>> e : ZoneBlocks.ALL.entrySet()) {
            Block block = e.getValue().get();
            // Blocks go in a row along x from 2, at y 64 and z -3, one per entry in the map's
            // iteration order.
            BlockPos at = new BlockPos(x++, 64, -3);
            place(game, block, at.below());
            BlockState placed = level.getBlockState(at);
            assertSame(block, placed.getBlock(), e.getKey());
            assertEquals(1, game.player.getMainHandItem().getCount(), e.getKey());
            // Only the "barbed_wire" entry may let entities pass: no collision shape, yet a
            // non-empty outline shape like every other block.
            boolean wire = e.getKey().equals("barbed_wire");
            assertEquals(!wire, placed.blocksMotion(), e.getKey());
            assertEquals(wire, placed.getCollisionShape(level, at).isEmpty(), e.getKey());
            assertFalse(placed.getShape(level, at).isEmpty(), e.getKey());
        }
        // The last position filled, x - 1, must hold barbed wire, so the wire comes last in ALL's
        // iteration order.
        assertSame(ZoneBlocks.BARBED_WIRE.get(), level.getBlockState(new BlockPos(x - 1, 64, -3)).getBlock());
    }

    private static List<String> breakWith(IntegratedServer game, Block block, BlockPos ground, ItemStack tool) {
        place(game, block, ground);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // The client game mode breaks the block above the ground, and the assertion requires it to
        // be air afterwards.
        Minecraft.getInstance().gameMode.destroyBlock(ground.above());
        assertTrue(game.overworld().getBlockState(ground.above()).isAir());
        // Each drop is described by the stack's toString, a count followed by the item id; the box
        // covers only the broken block's space.
        return game.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(ground.above()))
                .stream().map(e -> e.getItem().toString()).toList();
    }

    @Test
    void aBrokenBlockDropsItselfAndStoneOnlyToAPickaxe() {
        IntegratedServer game = new IntegratedServer(3L);
        // Each break uses its own spot two blocks apart, so drops from one break cannot be picked
        // up by another's box.
        assertEquals(List.of("1 elvivel:cinder_block"),
                breakWith(game, ZoneBlocks.CINDER_BLOCK.get(), new BlockPos(2, 63, -3), new ItemStack(Items.IRON_PICKAXE)));
        // A bare hand breaks the cinder block but gets no drop, while old planks drop themselves
        // without a tool.
        assertEquals(List.of(), breakWith(game, ZoneBlocks.CINDER_BLOCK.get(), new BlockPos(4, 63, -3), ItemStack.EMPTY));
        assertEquals(List.of("1 elvivel:old_planks"),
                breakWith(game, ZoneBlocks.OLD_PLANKS.get(), new BlockPos(6, 63, -3), ItemStack.EMPTY));
    }

    @Test
    void barbedWireHurtsWhoMovesSidewaysInItAtMostEveryHalfSecond() {
        IntegratedServer game = new IntegratedServer(3L);
        place(game, ZoneBlocks.BARBED_WIRE.get(), new BlockPos(0, 63, 0));
        float full = game.player.getHealth();

        // Standing still in the wire for 20 ticks costs nothing.
        for (int i = 0; i < 20; i++) game.tick();
        assertEquals(full, game.player.getHealth());
        // Bobbing 0.1 up and down each tick is vertical only and also causes no damage.
        for (int i = 0; i < 20; i++) {
            game.player.setPos(game.player.getX(), game.player.getY() + (i % 2 == 0 ? 0.1 : -0.1), game.player.getZ());
            game.tick();
        }
        assertEquals(full, game.player.getHealth());

        // Twenty steps of 0.02 east, one per tick, must cost exactly 2 health in total.
        for (int i = 0; i < 20; i++) {
            game.player.setPos(game.player.getX() + 0.02, game.player.getY(), game.player.getZ());
            game.tick();
        }
        assertEquals(full - 2.0f, game.player.getHealth(), 1.0E-4);
        // The total push is 20 × 0.02 = 0.4 blocks, and x must stay below 1.0, the east edge of
        // the wire block at x 0.
        assertTrue(game.player.getX() < 1.0);
    }
}
