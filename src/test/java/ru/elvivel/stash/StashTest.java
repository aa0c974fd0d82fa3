/*
 * Checks the stash block placed by Structures.stash. Opening it from the client shows a chest menu
 * holding loot from the stash table, with the same stacks on client and server and again on a
 * second opening, plus a "Тайник" label and a PDA mark. The block entity saves only its loot table
 * before it is opened and its items after, and those items reload unchanged. Each test starts a
 * server with seed 9 and builds the stash at POS with SplittableRandom(4), so the structure comes
 * out the same on every run.
 */
package ru.elvivel.stash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.anomaly.Structures;
import ru.elvivel.client.pda.PdaClient;

class StashTest {
    /** The stash table's items and the most one roll of each gives. */
    private static final Map<String, Integer> TABLE = Map.ofEntries(
            Map.entry("ammo_9x18", 30), Map.entry("ammo_762x25", 20), Map.entry("ammo_12x70", 15),
            Map.entry("ammo_762x39", 30), Map.entry("ammo_545x39", 30), Map.entry("ammo_9x39", 20),
            Map.entry("bandage", 3), Map.entry("medkit", 1), Map.entry("antirad", 1), Map.entry("vodka", 1),
            Map.entry("zone_bread", 2), Map.entry("sausage", 1), Map.entry("conserva", 1),
            Map.entry("energy_drink", 1), Map.entry("money", 64), Map.entry("grenade_f1", 1));
    private static final BlockPos POS = new BlockPos(0, 64, 3);

    private IntegratedServer game;
    private Minecraft mc;
    private ServerLevel level;

    @BeforeEach
    void joinNextToAStash() {
        game = new IntegratedServer(9L);
        mc = Minecraft.getInstance();
        level = game.overworld();
        Structures.stash(level, new SplittableRandom(4), POS.getX(), POS.getY(), POS.getZ());
        game.tick();
    }

    private void open() {
        // Aims at the block's centre, 0.3 above its floor, and uses it as a right-click would; the
        // tick lets the server handle the use.
        mc.lookAt(POS.getX() + 0.5, POS.getY() + 0.3, POS.getZ() + 0.5);
        mc.startUseItem();
        game.tick();
    }

    private static List<ItemStack> contents(AbstractContainerMenu menu) {
        List<ItemStack> out = new ArrayList<>();
        // Only the first 27 slots are read, since those belong to the chest. In a vanilla
        // ChestMenu the slots after them are the player's inventory.
        for (int i = 0; i < 27; i++) if (menu.slots.get(i).hasItem()) out.add(menu.slots.get(i).getItem());
        return out;
    }

    private static String describe(List<ItemStack> stacks) {
        // Writes stacks as [path*count, ...], so two lists compare by item, count and slot order,
        // and a failure prints readably.
        return stacks.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath() + "*" + s.getCount()).toList().toString();
    }

    @Test
    void openingAStashShowsTheLootRolledFromTheStashTableAndMarksItOnThePda() {
        assertInstanceOf(StashBlock.class, level.getBlockState(POS).getBlock());
        open();

        assertInstanceOf(ContainerScreen.class, mc.screen);
        assertInstanceOf(ChestMenu.class, mc.player.containerMenu);
        List<ItemStack> loot = contents(mc.player.containerMenu);
        // One roll gives between 2 and 10 stacks.
        assertTrue(loot.size() >= 2 && loot.size() <= 10, describe(loot));
        for (ItemStack s : loot) {
            // A stack whose item is missing from TABLE, or whose count is above that item's
            // maximum, fails the test.
            Integer most = TABLE.get(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath());
            assertTrue(most != null && s.getCount() <= most, describe(loot));
        }
        // The client and server menus hold the same stacks in the same order.
        assertEquals(describe(loot), describe(contents(game.player.containerMenu)));
        assertTrue(mc.renderFrame().texts.stream().anyMatch(t -> t.text().equals("Тайник")));
        // The mark sits at the stash's x and z, 0 and 3.
        assertTrue(PdaClient.MARKS.contains(new PdaClient.Mark(0, 3, PdaClient.Mark.STASH, "Тайник")));

        mc.screen.onClose();
        game.tick();
        open();
        // Reopening shows the same stacks, so the loot is rolled once, on the first opening, not
        // each time the stash is opened.
        assertEquals(describe(loot), describe(contents(mc.player.containerMenu)));
    }

    @Test
    void aStashIsSavedAsItsTableUntilOpenedAndAsItsItemsAfter() {
        StashBlockEntity stash = (StashBlockEntity) level.getBlockEntity(POS);
        CompoundTag unopened = stash.saveWithoutMetadata(level.registryAccess());
        assertEquals("elvivel:chests/stash", unopened.getString("LootTable"));
        // Unopened, the tag holds only the table id and no items, so no loot has been rolled yet.
        assertFalse(unopened.contains("Items"));

        open();
        String rolled = describe(contents(game.player.containerMenu));
        CompoundTag opened = stash.saveWithoutMetadata(level.registryAccess());
        // After opening, the table id is gone from the tag.
        assertFalse(opened.contains("LootTable"));
        StashBlockEntity reloaded = new StashBlockEntity(POS, level.getBlockState(POS));
        reloaded.loadWithComponents(opened, level.registryAccess());
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < reloaded.getContainerSize(); i++) if (!reloaded.getItem(i).isEmpty()) items.add(reloaded.getItem(i));
        // A new block entity loaded from the saved tag holds the rolled stacks in the same order.
        assertEquals(rolled, describe(items));
    }
}
