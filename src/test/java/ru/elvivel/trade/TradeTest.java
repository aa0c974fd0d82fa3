/*
 * Checks trading with a loner NPC. Using the NPC opens the trade screen. The player buys from an
 * offer card and sells parts. Trades the player can't pay for, or tries after walking away, take
 * nothing. The trade screen closes when its own trader dies, and a trader in a fight opens no
 * trade. Each test starts a server with seed 7 and a trader at (0.5, 64, 2.5) facing yaw 180. The
 * client finds things by the text positions that renderFrame records and acts through click, and
 * each action is followed by a tick so the server handles it.
 */
package ru.elvivel.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.client.trade.ZoneTradeScreen;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.StalkerNpc;

class TradeTest {
    private IntegratedServer game;
    private Minecraft mc;
    private StalkerNpc trader;

    @BeforeEach
    void joinNextToAProvisioner() {
        game = new IntegratedServer(7L);
        mc = Minecraft.getInstance();
        trader = spawnTrader(2.5, 180f);
    }

    private StalkerNpc spawnTrader(double z, float yaw) {
        ServerLevel level = game.overworld();
        // create does not add the entity to the level. It is set up first and only then added by
        // addFreshEntity.
        StalkerNpc npc = ModEntities.NPC.get(Faction.LONER).get().create(level);
        npc.moveTo(0.5, 64, z, yaw, 0f);
        npc.initLoadout();
        npc.station(UUID.randomUUID(), npc.blockPosition(), 1, false);
        level.addFreshEntity(npc);
        return npc;
    }

    private void openTrade() {
        openTrade(trader);
    }

    private void openTrade(StalkerNpc npc) {
        // Looks at the NPC's eye height so that the use targets it.
        mc.lookAt(npc.getX(), npc.getEyeY(), npc.getZ());
        mc.startUseItem();
        game.tick();
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        // Counts are summed over every slot, since the same item can sit in several stacks.
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    private GuiGraphics.DrawnText drawn(String text) {
        // Searches one freshly rendered frame, and returns null when the text is not drawn.
        for (GuiGraphics.DrawnText t : mc.renderFrame().texts) if (t.text().equals(text)) return t;
        return null;
    }

    private void clickOn(String text) {
        GuiGraphics.DrawnText t = drawn(text);
        assertTrue(t != null, "not on screen: " + text);
        // Clicks one pixel inside the text's top-left corner with button 0.
        mc.click(t.x() + 1, t.y() + 1, 0);
        game.tick();
    }

    private static String name(Item item) {
        // Offers are found by the item's display name as drawn on the card.
        return new ItemStack(item).getHoverName().getString();
    }

    @Test
    void buyingOnTheCardPaysMoneyAndSellingTheSnorkLegsPaysTheirPrice() {
        Item money = ElviVel.MONEY.get(), bread = ElviVel.ZONE_BREAD.get(), leg = ElviVel.PART_SNORK_LEG.get();
        game.player.getInventory().add(new ItemStack(money, 5));
        game.player.getInventory().add(new ItemStack(leg, 3));
        openTrade();

        ZoneTradeScreen screen = assertInstanceOf(ZoneTradeScreen.class, mc.screen);
        assertEquals(trader.getOffers().size(), ((ZoneTradeMenu) mc.player.containerMenu).getOffers().size());
        // The card shows 64× uses left before the purchase.
        assertTrue(drawn("64×") != null);

        // The bread offer costs 1 money and gives 2 bread: money goes from 5 to 4.
        clickOn(name(bread));
        assertEquals(4, count(mc.player.getInventory(), money));
        assertEquals(2, count(mc.player.getInventory(), bread));
        // the synced use count shows on the card
        assertTrue(drawn("63×") != null);

        clickOn("Продать");
        assertTrue(drawn("15") != null, "3 snork legs at 5 each");
        clickOn(name(leg));
        assertEquals(0, count(mc.player.getInventory(), leg));
        // 4 + 3 × 5 = 19 money, and the server inventory agrees with the client.
        assertEquals(19, count(mc.player.getInventory(), money));
        assertEquals(19, count(game.player.getInventory(), money));
        // With no legs left, the sell view shows "Нечего продать", and the same screen stays open.
        assertTrue(drawn("Нечего продать") != null);
        assertEquals(screen, mc.screen);
    }

    @Test
    void aShortPaymentOrATraderLeftBehindTakesNothing() {
        Item money = ElviVel.MONEY.get(), medkit = ElviVel.MEDKIT.get();
        game.player.getInventory().add(new ItemStack(money, 2));
        openTrade();
        // ARGB colour: an opaque red.
        assertEquals(0xFFC05040, drawn(name(medkit)).color(), "an offer the player can't afford is named in red");
        // Clicking an offer the player can't afford leaves both money and medkits unchanged.
        clickOn(name(medkit));
        assertEquals(2, count(mc.player.getInventory(), money));
        assertEquals(0, count(mc.player.getInventory(), medkit));

        // One more coin removes the shortage, so the distance is what blocks the trade that
        // follows.
        game.player.getInventory().add(new ItemStack(money, 1));
        // z 14.5 is 12 blocks from the trader at z 2.5. The screen is still open, since clickOn
        // finds the offer's text.
        game.player.setPos(0.5, 64, 14.5);
        game.tick();
        clickOn(name(medkit));
        assertEquals(3, count(mc.player.getInventory(), money));
        assertEquals(0, count(mc.player.getInventory(), medkit));
    }

    @Test
    void aTraderWhoDiesClosesOnlyATradeStillOpenWithHim() {
        // A second trader at z −1.5, facing yaw 0. A trade with him is opened and closed with
        // Escape before the trade with the first trader opens.
        StalkerNpc other = spawnTrader(-1.5, 0f);
        openTrade(other);
        assertInstanceOf(ZoneTradeScreen.class, mc.screen);
        mc.keyPress(GLFW.GLFW_KEY_ESCAPE);
        openTrade();
        ZoneTradeScreen screen = assertInstanceOf(ZoneTradeScreen.class, mc.screen);

        other.hurt(game.player.damageSources().generic(), 1000f);
        game.tick();
        game.tick();
        // Killing a trader whose trade is already closed leaves the open screen and the server
        // menu alone. Two ticks give the death time to be handled.
        assertEquals(screen, mc.screen);
        assertInstanceOf(ZoneTradeMenu.class, game.player.containerMenu);

        trader.hurt(game.player.damageSources().generic(), 1000f);
        game.tick();
        game.tick();
        // Killing the trader who is being traded with closes the client screen, and the server
        // menu returns to the player's inventory.
        assertNull(mc.screen);
        assertEquals(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void aTraderInAFightOpensNoTrade() {
        // A hit from the player, even one of 1, puts the trader in a fight, and using him then
        // opens no screen.
        trader.hurt(game.player.damageSources().playerAttack(game.player), 1f);
        openTrade();
        assertNull(mc.screen);
    }
}
