// Stand-in for the game's class net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's actions,
// run on the client level and then, as the game's packets would, on the server player and level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Creative: the (synced) player has instabuild. */
    public boolean hasInfiniteItems() {
        return minecraft.player != null && minecraft.player.getAbilities().instabuild;
    }

    /** Survival or adventure. */
    public boolean canHurtPlayer() {
        return minecraft.player != null && !minecraft.player.getAbilities().instabuild && !minecraft.player.isSpectator();
    }

    /** Right click in the air: the held item's use on the client, then on the server; the client's result. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = use(player.level(), player, hand);
        ServerPlayer sp = minecraft.serverPlayer;
        if (sp != null) use(sp.level(), sp, hand);
        return result;
    }

    private static InteractionResult use(Level level, Player p, InteractionHand hand) {
        ItemStack stack = p.getItemInHand(hand);
        if (p.isSpectator() || stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem()))
            return InteractionResult.PASS;
        int count = stack.getCount(), damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> h = stack.getItem().use(level, p, hand);
        ItemStack out = h.getObject();
        if (!level.isClientSide && p.isCreative() && !out.isEmpty()) { // creative uses nothing up
            out.setCount(count);
            if (out.isDamageableItem()) out.setDamageValue(damage);
        }
        if (out != stack) p.setItemInHand(hand, out.isEmpty() ? ItemStack.EMPTY : out);
        return h.getResult();
    }

    /**
     * Right click on a block: RightClickBlock is posted, then (unless cancelled) the block's use and, when it
     * does not consume the click, the held item's useOn; on the client level, then on the server's.
     */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = useOn(player.level(), player, hand, hit);
        ServerPlayer sp = minecraft.serverPlayer;
        if (sp != null) useOn(sp.level(), sp, hand, hit);
        return result;
    }

    private static InteractionResult useOn(Level level, Player p, InteractionHand hand, BlockHitResult hit) {
        if (p.isSpectator()) return InteractionResult.PASS;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hit.getBlockPos())).isCanceled())
            return InteractionResult.PASS;
        ItemStack stack = p.getItemInHand(hand);
        boolean bypass = p.isShiftKeyDown() && (!p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty());
        if (!bypass && hand == InteractionHand.MAIN_HAND) {
            InteractionResult r = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, p, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.isEmpty() || p.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult r = stack.getItem().useOn(new UseOnContext(level, p, hand, stack, hit));
        if (!level.isClientSide && p.isCreative()) stack.setCount(count);
        return r;
    }

    /**
     * Breaking a block: on the server level it becomes air and, if the player has the correct tool for it, its
     * loot table's items drop at its centre.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerPlayer sp = minecraft.serverPlayer;
        if (sp == null) return false;
        Level level = sp.level();
        BlockState state = level.getBlockState(pos);
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) return false;
        if (sp.hasCorrectToolForDrops(state))
            for (ItemStack stack : LootTable.byKey(state.getBlock().getLootTable()).getRandomItems(level.random))
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        return true;
    }

    /** A click in the open menu runs on the server player's menu of that id; the client's menu follows it. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        ServerPlayer sp = minecraft.serverPlayer;
        if (sp == null || sp.containerMenu.containerId != containerId) return;
        sp.containerMenu.clicked(slotId, button, type, sp);
        minecraft.syncFromServer();
    }

    /** Right click on an entity: the client shares the server's entities, so only the server side runs. */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        ServerPlayer sp = minecraft.serverPlayer;
        if (player.isSpectator() || sp == null) return InteractionResult.PASS;
        return target.interact(sp, hand);
    }
}
