package ru.elvivel.trade;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.network.TradeSyncS2C;

/** Trading menu bound to an NPC. Validates every operation against the entity server-side, and does
 *  the actual money/item movement itself. */
public class ZoneTradeMenu extends AbstractContainerMenu {
    public static final int TAB_BUY = 0, TAB_SELL = 1;

    public final Inventory inventory;
    public final int npcId;
    private MerchantOffers offers = new MerchantOffers();
    public int tab = TAB_BUY;

    /** Player inventory slots: main grid plus hotbar. */
    private static final int INV_SLOTS = 36;

    /** Player-inventory grid origin (must match the screen). */
    public static final int INV_X = 8, INV_Y = 150, HOTBAR_Y = 216;

    /**
     * Menu slots 0-26 map to inventory indices 9-35 (main grid) and 27-35 to indices 0-8 (hotbar);
     * e.g. row 1, column 2 is inventory index 20 at x 44, y 168.
     */
    public ZoneTradeMenu(int id, Inventory inv, int npcId) {
        super(ElviVel.TRADE_MENU.get(), id);
        this.inventory = inv;
        this.npcId = npcId;
        // slots are registered at the screen positions: main grid first, then the hotbar
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            addSlot(new Slot(inv, c + r * 9 + 9, INV_X + c * 18, INV_Y + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, INV_X + c * 18, HOTBAR_Y));
    }

    public MerchantOffers getOffers() { return offers; }
    public void setOffers(MerchantOffers o) { offers = o; }

    /** Resolves the bound trader; null if gone or too far away (handy as an anti-exploit check for every packet). */
    public StalkerNpc trader(Player player) {
        if (player.level().isClientSide) return null;
        // Requires a living trader with a non-zero trader kind within 10 blocks (squared distance
        // under 100); always null on the client.
        Entity e = player.level().getEntity(npcId);
        return e instanceof StalkerNpc n && n.traderKind() != 0
                && n.isAlive() && n.distanceToSqr(player) < 100.0 ? n : null;
    }

    /** Resync of the offer list to the client. */
    public void sync(ServerPlayer player, StalkerNpc npc) {
        setOffers(npc.getOffers());
        PacketDistributor.sendToPlayer(player, new TradeSyncS2C(npcId, npc.getOffers()));
    }

    /** Server side: counts the payment in the inventory by ItemStack.is (ItemLike) - components are ignored. */
    public static void buy(ServerPlayer player, int index) {
        // Packets arriving after this menu was closed are ignored.
        if (!(player.containerMenu instanceof ZoneTradeMenu menu)) return;
        StalkerNpc npc = menu.trader(player); if (npc == null) return;
        MerchantOffers offers = npc.getOffers();
        if (index < 0 || index >= offers.size()) return;
        MerchantOffer offer = offers.get(index);
        // Exhausted offers are refused before payment is counted.
        if (offer.getUses() >= offer.getMaxUses()) return;
        ItemCost cost = offer.getItemCostA();
        if (cost.item().value() == Items.AIR || cost.count() <= 0) return; // offers without a price can't be bought
        Inventory inv = player.getInventory();
        // Only inventory indices 0-35 are searched, so armor and offhand stacks never count toward
        // payment.
        int have = 0;
        for (int i = 0; i < INV_SLOTS; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(cost.item())) have += s.getCount();
        }
        // The full price is counted before anything is taken, so a short payment leaves the
        // inventory untouched.
        if (have < cost.count()) {
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1f, 1f);
            return;
        }
        int left = cost.count();
        for (int i = 0; i < INV_SLOTS && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(cost.item())) {
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
        // The copy keeps the offer's own result stack from being handed out or altered.
        ItemStack result = offer.getResult().copy();
        // With a full inventory the result drops at the player instead of being lost.
        if (!inv.add(result)) player.drop(result, false);
        offer.increaseUses();
        if (offer.getXp() > 0) player.giveExperiencePoints(offer.getXp());
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL, 1f, 1f);
        player.containerMenu.sendAllDataToRemote(); // push the changed inventory to the client
        // The new use count reaches the client, so exhausted offers show as such.
        menu.sync(player, npc);
    }

    /** Selling: the price is looked up server-side, never taken from the client. */
    public static void sell(ServerPlayer player, int slot) {
        if (!(player.containerMenu instanceof ZoneTradeMenu menu)) return;
        StalkerNpc npc = menu.trader(player); if (npc == null) return;
        if (slot < 0 || slot >= INV_SLOTS) return;
        Inventory inv = player.getInventory();
        ItemStack stack = inv.getItem(slot);
        int price = TradePrices.priceOf(stack);
        // A price of 0 also covers empty slots and items the trader doesn't buy.
        if (price <= 0 || stack.isEmpty()) return;
        // The whole stack sells at once, e.g. 16 snork legs at 5 pay 80 money.
        ItemStack money = new ItemStack(ElviVel.MONEY.get(), price * stack.getCount());
        stack.shrink(stack.getCount());
        if (!inv.add(money)) while (!money.isEmpty()) player.drop(money.split(money.getMaxStackSize()), false);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL, 1f, 1f);
        player.containerMenu.sendAllDataToRemote(); // push the changed inventory to the client
        menu.sync(player, npc);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack out = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return out;
        ItemStack in = slot.getItem();
        out = in.copy();
        // The menu holds only the inventory: the main grid (0-26) and the hotbar (27-35) trade places.
        if (index < INV_SLOTS - 9) { if (!moveItemStackTo(in, INV_SLOTS - 9, INV_SLOTS, false)) return ItemStack.EMPTY; }
        else { if (!moveItemStackTo(in, 0, INV_SLOTS - 9, false)) return ItemStack.EMPTY; }
        if (in.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        // Returning empty when nothing moved ends the caller's repeated shift-click loop.
        if (in.getCount() == out.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, in);
        return out;
    }

    /** Server side: the trader is free again, unless he already trades with someone else. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide && player.level().getEntity(npcId) instanceof StalkerNpc n
                && n.getTradingPlayer() == player) n.setTradingPlayer(null);
    }

    @Override
    public boolean stillValid(Player player) { return true; } // distance is checked inside trader()
}
