/*
 * Checks the notice board quest screen through simulated client input: opening the board, reading
 * a rendered frame's text, hovering, clicking card buttons, and checking rewards. drawn looks for
 * exact strings in a freshly rendered frame. button finds the caption on the row 24 px below a
 * card title and more than 150 px to its right, and press clicks just inside it and ticks. The
 * tests cover a kill bounty, a collect quest, and a base board that offers only its own faction's
 * jobs.
 */
package ru.elvivel.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.client.quest.QuestBoardScreen;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.Relations;
import ru.elvivel.entity.mutant.BlindDog;
import ru.elvivel.poi.Outposts;

class QuestTest {
    private IntegratedServer game;
    private Minecraft mc;

    @BeforeEach
    void join() {
        game = new IntegratedServer(5L);
        mc = Minecraft.getInstance();
    }

    private void openBoard(BlockPos board) {
        // The client looks at the board's centre and uses it; the tick lets the use reach the
        // server.
        mc.lookAt(board.getX() + 0.5, board.getY() + 0.5, board.getZ() + 0.5);
        mc.startUseItem();
        game.tick();
    }

    private List<GuiGraphics.DrawnText> frame() {
        return mc.renderFrame().texts;
    }

    private GuiGraphics.DrawnText drawn(String text) {
        // Returns null when no drawn text matches exactly, which the tests use to check that a
        // card is absent.
        return frame().stream().filter(t -> t.text().equals(text)).findFirst().orElse(null);
    }

    /** The action button's caption of the card titled so (28 px under the title). */
    private GuiGraphics.DrawnText button(String title) {
        GuiGraphics.DrawnText head = drawn(title);
        // head must have been drawn or this throws; orElseThrow fails if no caption sits in that
        // place.
        return frame().stream().filter(t -> t.y() == head.y() + 24 && t.x() > head.x() + 150).findFirst().orElseThrow();
    }

    private void press(String title) {
        GuiGraphics.DrawnText b = button(title);
        mc.click(b.x() + 1, b.y() + 1, 0);
        game.tick();
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    private BlockPos placeBoard() {
        BlockPos pos = new BlockPos(0, 64, 3);
        // UPDATE_ALL sets the board with the full set of block update flags.
        game.overworld().setBlock(pos, ElviVel.NOTICE_BOARD.get().defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    private void killDog() {
        ServerLevel level = game.overworld();
        BlindDog dog = ModEntities.BLIND_DOG.get().create(level);
        dog.moveTo(8.5, 64, 8.5, 0f, 0f);
        level.addFreshEntity(dog);
        // 1000 damage of the player-attack kind kills the dog and credits the kill to the player.
        dog.hurt(game.player.damageSources().playerAttack(game.player), 1000f);
    }

    @Test
    void aLonerBountyIsTakenOnTheBoardCountsTheKillsAndPaysOnHandIn() {
        openBoard(placeBoard());
        assertInstanceOf(QuestBoardScreen.class, mc.screen);
        for (Quests.Quest q : Quests.forFaction(Faction.LONER)) assertTrue(drawn(q.title()) != null, q.title());
        assertEquals("Взять", button("Мутанты на тропе").text());
        // Hovering the card shows its description.
        GuiGraphics.DrawnText title = drawn("Мутанты на тропе");
        mc.mouseMove(title.x() + 1, title.y() + 1);
        Quests.Quest bounty = Quests.forFaction(Faction.LONER).stream().filter(q -> q.title().equals(title.text())).findFirst().orElseThrow();
        assertTrue(drawn(bounty.desc()) != null);

        press("Мутанты на тропе");
        assertEquals("Взят квест: Мутанты на тропе", game.player.received.get(game.player.received.size() - 1).text().getString());
        assertEquals("В работе", button("Мутанты на тропе").text());

        // Seven kills show progress 7/8, and the eighth makes the card offer hand-in.
        for (int i = 0; i < 7; i++) killDog();
        game.tick();
        assertTrue(drawn("убить мутантов  7/8") != null);
        killDog();
        game.tick();
        assertEquals("Сдать", button("Мутанты на тропе").text());

        press("Мутанты на тропе");
        assertEquals("Выполнен", button("Мутанты на тропе").text());
        // Hand-in pays 120 money and raises loner goodwill to 630; pressing the finished card
        // again pays nothing more.
        assertEquals(120, count(mc.player.getInventory(), ElviVel.MONEY.get()));
        assertEquals(630, Relations.goodwill(mc.player, Faction.LONER));
        press("Мутанты на тропе");
        assertEquals(120, count(mc.player.getInventory(), ElviVel.MONEY.get()));
    }

    @Test
    void aCollectQuestTakesTheItemsOnlyWhenAllAreThere() {
        Item tail = ElviVel.PART_DOG_TAIL.get();
        game.player.getInventory().add(new ItemStack(tail, 3));
        openBoard(placeBoard());
        press("Сырьё для аптекаря");
        assertEquals("Сдать", button("Сырьё для аптекаря").text());

        // With only the tails in the inventory, hand-in is refused and the items stay.
        press("Сырьё для аптекаря");
        assertEquals("Нет нужных предметов в рюкзаке", game.player.received.get(game.player.received.size() - 1).text().getString());
        assertEquals(3, count(mc.player.getInventory(), tail));

        game.player.getInventory().add(new ItemStack(ElviVel.PART_SNORK_LEG.get(), 2));
        game.tick();
        press("Сырьё для аптекаря");
        assertEquals("Выполнен", button("Сырьё для аптекаря").text());
        // Hand-in takes the required parts together and leaves one item across both kinds, paying
        // 100.
        assertEquals(1, count(mc.player.getInventory(), tail) + count(mc.player.getInventory(), ElviVel.PART_SNORK_LEG.get()));
        assertEquals(100, count(mc.player.getInventory(), ElviVel.MONEY.get()));
    }

    @Test
    void theBoardOfABaseOffersThatFactionsJobs() {
        ServerLevel level = game.overworld();
        // This waits up to 600 ticks for the second listed base to be built; that base belongs to
        // the bandits.
        for (int i = 0; i < 600 && (Outposts.all(level).size() < 2 || !Outposts.all(level).get(1).built); i++) game.tick();
        Outposts.Base bandits = Outposts.all(level).get(1);
        assertEquals(Faction.BANDIT, bandits.faction);
        // The player stands by the board, which sits at the base's +2, +9 offset from the
        // campfire.
        game.player.setPos(bandits.x + 2.5, bandits.y, bandits.z + 7.5);
        game.tick();
        openBoard(new BlockPos(bandits.x + 2, bandits.y, bandits.z + 9));
        // The bandit board lists bandit jobs and does not list the loner bounty.
        assertTrue(drawn("Охота") != null);
        assertTrue(drawn("Продать хлам") != null);
        assertTrue(drawn("Мутанты на тропе") == null);
    }
}
