/*
 * Exercises the PDA through a test IntegratedServer and the client Minecraft instance. openPda
 * puts the item in slot 0, uses it, and requires PdaScreen to open. showTab clicks the drawn label
 * of a tab, and the tests then search the strings of the next frame. One test checks that bases
 * built on the server reach MapMemory after a rejoin and that clicks on the map add and remove a
 * user mark. Another feeds in a message, radiation, psi damage, stamina and goodwill and reads
 * them back from the tabs. The third sets PdaClient's private R and chatterTimer by reflection to
 * predict chatter exactly.
 */
package ru.elvivel.client.pda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.Relations;
import ru.elvivel.item.Artifact;
import ru.elvivel.network.PdaS2C;
import ru.elvivel.poi.Outposts;
import ru.elvivel.radiation.Radiation;
import ru.elvivel.radiation.Survival;

class PdaTest {

    /**
     * Each test gets its own server built with seed 7, because JUnit makes a new instance per test
     * method; mc is the shared client instance.
     */
    private final IntegratedServer game = new IntegratedServer(7L);
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * A tick runs between selecting the slot and using the item, and the test fails at once unless
     * the use opened PdaScreen.
     */
    private void openPda() {
        game.player.getInventory().setItem(0, new ItemStack(ElviVel.PDA.get()));
        mc.selectHotbarSlot(0);
        game.tick();
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        assertInstanceOf(PdaScreen.class, mc.screen);
    }

    /**
     * Keeps draw order, so a label and the value drawn right after it stay adjacent in the list;
     * after relies on this.
     */
    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.DrawnText::text).toList();
    }

    private List<String> showTab(String name) {
        // The first text equal to the label in a fresh frame is the tab; the click lands one unit
        // right of and below its draw position, and orElseThrow fails the test if no such label is
        // drawn.
        GuiGraphics.DrawnText tab = mc.renderFrame().texts.stream().filter(t -> t.text().equals(name)).findFirst().orElseThrow();
        mc.click(tab.x() + 1, tab.y() + 1, 0);
        return texts(mc.renderFrame());
    }

    @Test
    void theMapShowsTheBasesSentAtLoginAndAClickPlacesAMark() {
        // The test only needs at least one base built by the end of these 430 ticks.
        for (int i = 0; i < 430; i++) game.tick();
        List<Outposts.Base> built = Outposts.all(game.player.serverLevel()).stream().filter(b -> b.built).toList();
        assertFalse(built.isEmpty());
        // Rejoining repeats the login, which is what must fill MapMemory.BASES on the client.
        game.rejoin();
        // the map builds one of its 7×7 tiles a client tick: a full sweep
        for (int i = 0; i < 49; i++) game.tick();
        assertEquals(built.size(), MapMemory.BASES.size());
        // Distances are measured from 0.5, 0.5, the centre of block 0,0; a base at 100.5, 0.5 is
        // 100 away and its line must start with "100 м, ".
        Outposts.Base nearest = built.stream().min((a, b) -> Double.compare(
                Math.hypot(a.x - 0.5, a.z - 0.5), Math.hypot(b.x - 0.5, b.z - 0.5))).orElseThrow();

        openPda();
        List<String> map = showTab("КАРТА");
        // A blit of any pda_tile texture shows that map tiles were drawn.
        assertTrue(mc.frameGui.blits.stream().anyMatch(b -> b.texture().getPath().startsWith("pda_tile/")));
        assertTrue(map.contains("База: " + nearest.faction.ruName), map.toString());
        assertTrue(map.stream().anyMatch(s -> s.startsWith(Math.round(Math.hypot(nearest.x - 0.5, nearest.z - 0.5)) + " м, ")), map.toString());

        // A left click at the screen centre must append a USER mark as the last entry of
        // PdaClient.MARKS. The next frame must show its name, two spaces and its coordinates in
        // parentheses.
        mc.click(mc.guiWidth() / 2.0, mc.guiHeight() / 2.0, 0);
        PdaClient.Mark mark = PdaClient.MARKS.get(PdaClient.MARKS.size() - 1);
        assertEquals(PdaClient.Mark.USER, mark.kind());
        assertTrue(mark.name().startsWith("Метка "));
        String tooltip = mark.name() + "  (" + mark.x() + ", " + mark.z() + ")";
        assertTrue(texts(mc.renderFrame()).contains(tooltip));

        // A right click at the same point must remove that mark and its text.
        mc.click(mc.guiWidth() / 2.0, mc.guiHeight() / 2.0, 1);
        assertFalse(PdaClient.MARKS.contains(mark));
        assertFalse(texts(mc.renderFrame()).contains(tooltip));
    }

    @Test
    void theTabsShowMessagesEncyclopediaStatusAndReputation() {
        // All state is set before the PDA opens; 40 psi damage is expected to read as 60% psi
        // health below.
        PacketDistributor.sendToPlayer(game.player, PdaS2C.message("Сидорович", "Есть работа, заходи."));
        Radiation.set(game.player, 30f);
        Survival.psiDamage(game.player, 40f);
        Survival.setStamina(game.player, 100f);
        Relations.change(game.player, Faction.DUTY, 400);
        openPda();

        List<String> messages = showTab("СООБЩЕНИЯ");
        // A message is drawn as three texts: a header starting with the day stamp, the sender,
        // then the body. lastIndexOf takes the newest. at > 0 also rejects a missing sender, which
        // gives -1.
        int at = messages.lastIndexOf("Сидорович");
        assertTrue(at > 0 && messages.get(at - 1).startsWith("[День 1, ") && messages.get(at + 1).equals("Есть работа, заходи."), messages.toString());

        List<String> encyclopedia = showTab("ЭНЦИКЛОПЕДИЯ");
        // Every Artifact constant must have its name in the encyclopedia.
        for (Artifact a : Artifact.values()) assertTrue(encyclopedia.contains(a.ruName), a.ruName);
        assertTrue(encyclopedia.contains("АНОМАЛИИ") && encyclopedia.contains("Электра"));

        // Stamina was set to 100, but the tab must show a percentage from 50 to 59, so the shown
        // value is not the raw number passed in.
        for (int i = 0; i < 20; i++) game.tick();
        List<String> status = showTab("СОСТОЯНИЕ");
        assertTrue(status.contains("Сталкер: Player"));
        assertEquals("30", after(status, "Радиация"));
        assertEquals("60%", after(status, "Пси-здоровье"));
        int stamina = Integer.parseInt(after(status, "Выносливость").replace("%", ""));
        assertTrue(stamina >= 50 && stamina < 60, "stamina " + stamina);

        List<String> reputation = showTab("РЕПУТАЦИЯ");
        // A reputation value is the signed goodwill, two spaces and a rank. DUTY's +400 comes from
        // the change above, while MILITARY must read -1000 without any change in this test.
        assertEquals("+400  ДРУГ", after(reputation, Faction.DUTY.ruName));
        assertEquals("-1000  ВРАГ", after(reputation, Faction.MILITARY.ruName));
    }

    /**
     * If label is absent, lastIndexOf gives -1 and the first text in the list is returned instead
     * of an error.
     */
    private static String after(List<String> texts, String label) {
        return texts.get(texts.lastIndexOf(label) + 1);
    }

    @Test
    void chatterArrivesWhenTheTimerRunsOutAndAStashTipNamesItsSender() throws Exception {
        // The PDA sits in slot 8 and is never opened in this test.
        game.player.getInventory().setItem(8, new ItemStack(ElviVel.PDA.get()));
        Random rolls = pdaRandom();
        long seed = 0;
        Random r;
        // Finds the smallest seed whose draws go nextInt(6000), then nextInt(4) not 0, then
        // Chatter.random. After R is reseeded with it, the real chatter step must draw the same
        // numbers, so expected holds the exact sender and text.
        do {
            r = new Random(++seed);
            r.nextInt(6000);
        } while (r.nextInt(4) == 0);
        String[] expected = Chatter.random(r);
        rolls.setSeed(seed);
        // With the timer at 1200, no new message matching expected may appear in 1199 ticks; the
        // 1200th tick must deliver it.
        setTimer(1200);
        // Messages are compared by identity against this snapshot, so an older message with the
        // same text does not count.
        List<PdaClient.Message> seen = List.copyOf(PdaClient.MESSAGES);
        for (int i = 0; i < 1199; i++) game.tick();
        assertTrue(PdaClient.MESSAGES.stream().noneMatch(m -> seen.stream().noneMatch(o -> o == m)
                && m.from().equals(expected[0]) && m.text().equals(expected[1])));
        game.tick();
        PdaClient.Message chatter = last();
        assertEquals(expected[0], chatter.from());
        assertEquals(expected[1], chatter.text());
        // The sender must show up in a rendered frame even though no PDA screen was opened.
        assertTrue(texts(mc.renderFrame()).contains(chatter.from()));

        int x, z;
        boolean free;
        // Continues the seed search for a stash tip: nextInt(4) == 0 marks a tip, and two
        // nextInt(321) - 160 draws give coordinates in -160..160. A seed is skipped if any mark is
        // within 2 blocks on both axes; a mark at 10, 10 rules out 12, 8 but not 13, 8.
        do {
            r = new Random(++seed);
            r.nextInt(6000);
            boolean tip = r.nextInt(4) == 0;
            int tx = r.nextInt(321) - 160, tz = r.nextInt(321) - 160;
            free = tip && PdaClient.MARKS.stream().noneMatch(m -> Math.abs(m.x() - tx) < 3 && Math.abs(m.z() - tz) < 3);
            x = tx;
            z = tz;
        } while (!free);
        // The stash block goes on the world surface at the predicted spot, and flag 3 sends the
        // change to clients.
        BlockPos stash = new BlockPos(x, game.player.level().getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
        game.player.level().setBlock(stash, ElviVel.STASH_BACKPACK.get().defaultBlockState(), 3);
        rolls.setSeed(seed);
        // A timer of 1 makes the next tick run the chatter step from the reseeded R.
        setTimer(1);
        game.tick();
        PdaClient.Message tip = last();
        // The local r has already drawn the coordinates, so Chatter.name(r) predicts the sender
        // chosen next.
        assertEquals(Chatter.name(r), tip.from());
        assertEquals("Скидываю координаты тайника, сам не успею забрать: " + x + ", " + z + ". Метка в КПК.", tip.text());
        assertTrue(PdaClient.MARKS.contains(new PdaClient.Mark(x, z, PdaClient.Mark.TIP, "Наводка: тайник")));
    }

    private static PdaClient.Message last() {
        return PdaClient.MESSAGES.get(PdaClient.MESSAGES.size() - 1);
    }

    /**
     * Reflection returns the live Random held in the private static R, so setSeed on it steers
     * PdaClient's next draws.
     */
    private static Random pdaRandom() throws Exception {
        Field f = PdaClient.class.getDeclaredField("R");
        f.setAccessible(true);
        return (Random) f.get(null);
    }

    /**
     * Overwrites the private static chatterTimer; setInt requires the field to be an int.
     */
    private static void setTimer(int ticks) throws Exception {
        Field f = PdaClient.class.getDeclaredField("chatterTimer");
        f.setAccessible(true);
        f.setInt(null, ticks);
    }
}
