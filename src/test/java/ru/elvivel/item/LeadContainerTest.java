/*
 * Checks that a lead container item takes in an artifact moved onto it by inventory clicks, and
 * that a stored artifact stops adding radiation. Each test gets its own integrated server, the
 * player's inventory and the player's inventory menu as fields. It then drives PICKUP clicks
 * through that menu and advances the server tick by tick.
 */
package ru.elvivel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.radiation.Radiation;

class LeadContainerTest {

    // Seed 6 places no anomaly of its own within 48 blocks of spawn.
    private final IntegratedServer game = new IntegratedServer(6L);
    private final Inventory inv = game.player.getInventory();
    // Menu slots 9..35 show inventory slots 9..35.
    private final AbstractContainerMenu menu = game.player.inventoryMenu;
    /**
     * Searches the items registered under the snowflake artifact's source for the one whose
     * artifact is SNOWFLAKE; orElseThrow fails the test's construction if no such item exists.
     */
    private final ArtifactItem snowflake = ElviVel.ARTIFACTS.get(Artifact.SNOWFLAKE.source).stream()
            .map(h -> (ArtifactItem) h.get()).filter(i -> i.artifact == Artifact.SNOWFLAKE).findFirst().orElseThrow();

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    /**
     * Button 0 is a left click and button 1 a right click, both sent as PICKUP on a menu slot.
     */
    private void click(int slot, int button) {
        menu.clicked(slot, button, ClickType.PICKUP, game.player);
    }

    @Test
    void anArtifactRightClickedOntoTheContainerIsHeldAndNoLongerIrradiates() {
        inv.setItem(9, new ItemStack(snowflake));
        inv.setItem(10, new ItemStack(ElviVel.LEAD_CONTAINER.get()));
        tick(20);
        // While the artifact lies loose in the inventory, twenty ticks add exactly one snowflake
        // dose.
        assertEquals(Artifact.SNOWFLAKE.rad, Radiation.get(game.player), 1e-6);

        // The left click lifts the artifact onto the cursor; the right click on the container slot
        // puts it inside, leaving the cursor and slot 9 empty.
        click(9, 0);
        click(10, 1);
        assertTrue(menu.getCarried().isEmpty());
        assertTrue(inv.getItem(9).isEmpty());
        assertSame(snowflake, ArtifactContainerItem.content(inv.getItem(10)).getItem());

        tick(20);
        // No dose this second: the 0.03 decay instead.
        assertEquals(Artifact.SNOWFLAKE.rad - 0.03f, Radiation.get(game.player), 1e-6);
    }

    @Test
    void theContainerRightClickedOntoAnArtifactTakesItAndAnEmptyHandTakesItBack() {
        inv.setItem(9, new ItemStack(snowflake));
        menu.setCarried(new ItemStack(ElviVel.LEAD_CONTAINER.get()));
        click(9, 1);
        assertTrue(inv.getItem(9).isEmpty());
        // Here the container is the carried stack and the artifact the slot item, so the right
        // click draws the artifact into the carried container.
        assertSame(snowflake, ArtifactContainerItem.content(menu.getCarried()).getItem());

        // The left click sets the filled container down in empty slot 10; the right click then,
        // with an empty cursor, takes the artifact back out onto the cursor.
        click(10, 0);
        click(10, 1);
        assertSame(snowflake, menu.getCarried().getItem());
        assertTrue(ArtifactContainerItem.content(inv.getItem(10)).isEmpty());
    }
}
