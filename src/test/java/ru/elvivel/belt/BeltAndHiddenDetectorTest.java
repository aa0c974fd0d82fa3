/*
 * Checks the extra inventory slots and how held items are drawn. The first test moves stacks
 * through the server player's inventory menu with click, which uses the PICKUP click type. It
 * checks which slots accept which items, then ticks so the client player's menu shows the belt.
 * The second test spawns a loner stalker, changes what it holds, and reads back through drawnIn
 * which items a rendered frame drew for it.
 */
package ru.elvivel.belt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.belt.BeltSlot;
import ru.elvivel.belt.DetectorSlot;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.StalkerNpc;

class BeltAndHiddenDetectorTest {

    private static void click(ServerPlayer p, int slot) {
        p.inventoryMenu.clicked(slot, 0, ClickType.PICKUP, p);
    }

    @Test
    void theOffhandSlotTakesOnlyDetectorsAndEachBeltSlotOneArtifact() {
        IntegratedServer game = new IntegratedServer(11L);
        for (Player p : List.of(game.player, Minecraft.getInstance().player)) {
            InventoryMenu menu = p.inventoryMenu;
            // Both the server and client menus have 51 slots: index 45 is the detector slot and 46
            // to 50 are the five belt slots.
            assertEquals(51, menu.slots.size());
            assertInstanceOf(DetectorSlot.class, menu.getSlot(45));
            assertEquals(45, menu.getSlot(45).index);
            for (int i = 46; i <= 50; i++) assertInstanceOf(BeltSlot.class, menu.getSlot(i));
        }

        ServerPlayer p = game.player;
        Item artifact = ElviVel.ARTIFACTS.get(AnomalyType.ELECTRA).get(0).get();
        p.getInventory().setItem(9, new ItemStack(artifact, 2));
        p.getInventory().setItem(10, new ItemStack(ElviVel.DETECTOR.get()));
        click(p, 9);
        // With the two artifacts carried, clicking the detector slot leaves the offhand empty,
        // because the slot refuses them.
        click(p, 45);
        assertTrue(p.getOffhandItem().isEmpty());
        // The belt slot takes one of the two artifacts. The other stays on the cursor until the
        // click on slot 9 puts it back.
        click(p, 46);
        assertSame(artifact, p.getData(ElviVel.BELT).getStackInSlot(0).getItem());
        assertEquals(1, p.getData(ElviVel.BELT).getStackInSlot(0).getCount());
        assertEquals(1, p.inventoryMenu.getCarried().getCount());
        click(p, 9);

        click(p, 10);
        // With the detector carried, a belt slot refuses it. The detector slot then accepts it and
        // empties the cursor.
        click(p, 47);
        assertTrue(p.getData(ElviVel.BELT).getStackInSlot(1).isEmpty());
        click(p, 45);
        assertSame(ElviVel.DETECTOR.get(), p.getOffhandItem().getItem());
        assertTrue(p.inventoryMenu.getCarried().isEmpty());

        // One tick carries the belt contents over to the client player's menu.
        game.tick();
        assertSame(artifact, Minecraft.getInstance().player.inventoryMenu.getSlot(46).getItem().getItem());
    }

    private static List<Item> drawnIn(StalkerNpc npc) {
        Minecraft mc = Minecraft.getInstance();
        // Each call renders a fresh frame and keeps only the held items drawn for this npc, in
        // drawing order.
        mc.renderFrame();
        return mc.renderedHeldItems.stream().filter(h -> h.entity() == npc).map(h -> h.stack().getItem()).toList();
    }

    @Test
    void aDetectorInTheOffhandAndEverythingAWoundedStalkerHoldsAreNotDrawn() {
        IntegratedServer game = new IntegratedServer(11L);
        StalkerNpc npc = ModEntities.NPC.get(Faction.LONER).get().create(game.player.serverLevel());
        npc.moveTo(3.5, 64, 4.5, 0, 0);
        // After initLoadout the main hand holds the gun, which ElviVel.gun finds from the npc's
        // weapon.
        npc.initLoadout();
        game.player.serverLevel().addFreshEntity(npc);
        Item gun = ElviVel.gun(npc.weapon());
        Item detector = ElviVel.VELES.get();

        npc.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(detector));
        // A detector in the offhand is not drawn; only the main-hand gun is.
        assertEquals(List.of(gun), drawnIn(npc));

        npc.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(detector));
        npc.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(gun));
        // In the main hand the detector is drawn, ahead of the offhand gun.
        assertEquals(List.of(detector, gun), drawnIn(npc));

        npc.setPose(StalkerNpc.WOUNDED_POSE);
        // The wounded pose hides the items in both hands.
        assertEquals(List.of(), drawnIn(npc));
    }
}
