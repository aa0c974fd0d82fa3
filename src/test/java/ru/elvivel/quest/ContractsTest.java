/*
 * Checks kill contracts: a faction offers the player paid work against an A-Life squad, counts the
 * player's kills, and pays money and goodwill. Before ticking, each test builds a seed-3 server
 * with mob spawning off, puts a PDA in the player's inventory, and writes saved data straight into
 * the level's data storage. The first test waits for an offer and checks the PDA message, map
 * mark, kill-counter chat and payout. The second test injects a partly done contract for a squad
 * that no longer exists and checks the share paid, including money that does not fit in the
 * inventory.
 */
package ru.elvivel.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.client.pda.PdaClient;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.Relations;
import ru.elvivel.entity.StalkerNpc;

class ContractsTest {
    /**
     * Fixed UUIDs let the test find each squad's members later by groupId.
     */
    private static final UUID BANDITS = new UUID(1, 1), DUTY = new UUID(2, 2);

    private IntegratedServer game;
    private ServerLevel level;

    @BeforeEach
    void join() {
        game = new IntegratedServer(3L);
        level = game.overworld();
        level.getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false);
        game.player.getInventory().add(new ItemStack(ElviVel.PDA.get()));
    }

    /** Saved A-Life squads whose travel and new-squad steps are not due during the test. */
    private void savedSquads(CompoundTag... squads) {
        CompoundTag data = new CompoundTag();
        // Both timestamps sit at a million ticks, far past the game time any test here reaches.
        data.putLong("LastStrategic", 1_000_000L);
        data.putLong("LastPopulation", 1_000_000L);
        ListTag list = new ListTag();
        for (CompoundTag s : squads) list.add(s);
        data.put("Squads", list);
        level.getDataStorage().stored.put("elvivel_alife_v1", data);
    }

    private static CompoundTag squad(UUID id, Faction f, double x, double z, int members) {
        CompoundTag s = new CompoundTag();
        s.putUUID("Id", id);
        s.putString("Faction", f.id);
        s.putDouble("X", x);
        s.putDouble("Z", z);
        // Target equals position, so a travelling squad stays where it was placed.
        s.putDouble("TargetX", x);
        s.putDouble("TargetZ", z);
        s.putInt("Members", members);
        s.putInt("Morale", 80);
        s.putInt("Supplies", 8);
        s.putString("State", "travelling");
        return s;
    }

    private static int money(Inventory inv) {
        int n = 0;
        // Money is summed over every inventory slot, since a payout may spread over several
        // stacks.
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(ElviVel.MONEY.get())) n += inv.getItem(i).getCount();
        return n;
    }

    /** The loners' (the issuer's) last PDA message: the PDA's radio chatter may come in the same tick. */
    private static String lastPdaText() {
        // The reduce keeps the last loner message; orElseThrow fails if the loners have sent none.
        return PdaClient.MESSAGES.stream().filter(m -> m.from().equals(Faction.LONER.ruName)).reduce((a, b) -> b).orElseThrow().text();
    }

    private static boolean taskMarkAt(int x, int z) {
        // A mark counts only if it is a TASK mark named "Контракт" at exactly these integer
        // coordinates.
        return PdaClient.MARKS.stream().anyMatch(m -> m.kind() == PdaClient.Mark.TASK && m.name().equals("Контракт")
                && m.x() == x && m.z() == z);
    }

    @Test
    void theBestDisposedFactionOffersTheHostileSquadAndPaysWhenItsMenFall() {
        // Both squads stay out of reach of the camps the world keeps placing 260+ blocks from the player.
        savedSquads(squad(DUTY, Faction.DUTY, -200.5, 0.5, 4), squad(BANDITS, Faction.BANDIT, 180.5, 0.5, 2));
        // The loop waits up to 36,000 ticks for the first offer to appear.
        for (int i = 0; i < 60 * 600 && Contracts.describe(game.player).isEmpty(); i++) game.tick();

        // Only the two-man bandit squad is offered, by the loners, for 225; the Duty squad at x
        // -200 is not offered.
        assertEquals(List.of("Одиночки: Бандиты 0/2, 225 руб."), Contracts.describe(game.player));
        assertEquals("Есть работа: отряд \"Бандиты\" (2 чел.) - отметил на карте. Ликвидируешь 2 - заплатим 225 руб.",
                lastPdaText());
        // The mark sits at the squad's position with the .5 dropped: 180.5, 0.5 gives 180, 0.
        assertTrue(taskMarkAt(180, 0));

        // At x 80.5 the player is about 100 blocks from the bandits; the search box then spans x
        // 130 to 230 around them.
        game.player.setPos(80.5, 64, 0.5);
        for (int i = 0; i < 100; i++) game.tick();
        List<StalkerNpc> men = level.getEntitiesOfClass(StalkerNpc.class, new AABB(130, 0, -50, 230, 128, 50),
                n -> BANDITS.equals(n.groupId()));
        assertEquals(2, men.size());
        men.get(0).hurt(game.player.damageSources().playerAttack(game.player), 1000f);
        // Each credited kill sends the player a running count; after the first kill it reads 1 of
        // 2.
        assertEquals("Контракт: 1 из 2", game.player.received.get(game.player.received.size() - 1).text().getString());
        men.get(1).hurt(game.player.damageSources().playerAttack(game.player), 1000f);
        game.tick();

        assertEquals(225, money(Minecraft.getInstance().player.getInventory()));
        assertEquals(600 + 25 + 25 + 40, Relations.goodwill(Minecraft.getInstance().player, Faction.LONER));
        assertEquals("Чисто сработано. Перевели 225 руб.", lastPdaText());
        // Completion removes the contract mark and leaves the player with no active contracts.
        assertTrue(PdaClient.MARKS.stream().noneMatch(m -> m.name().equals("Контракт")));
        assertTrue(Contracts.describe(game.player).isEmpty());
    }

    @Test
    void aSquadWipedOutByOthersPaysTheShareOfTheKillsMade() {
        // The squad list is saved empty, so the bandit squad the contract names no longer exists.
        savedSquads();
        CompoundTag k = new CompoundTag();
        k.putUUID("Player", game.player.getUUID());
        k.putUUID("Squad", BANDITS);
        k.putString("Issuer", "loner");
        k.putString("Target", "bandit");
        k.putInt("Needed", 3);
        k.putInt("Killed", 1);
        k.putInt("Reward", 300);
        k.putInt("Goodwill", 50);
        k.putLong("Expires", 48000L);
        ListTag active = new ListTag();
        active.add(k);
        CompoundTag data = new CompoundTag();
        data.put("Active", active);
        level.getDataStorage().stored.put("elvivel_contracts_v1", data);
        // Slot 1 holds 34 money and slots 2 to 35 hold diamonds, so little room is left for the
        // payout.
        for (int i = 1; i < 36; i++) game.player.getInventory().setItem(i, new ItemStack(i == 1 ? ElviVel.MONEY.get() : Items.DIAMOND, 34));

        for (int i = 0; i < 600 && !Contracts.describe(game.player).isEmpty(); i++) game.tick();
        // The contract leaves describe when the game time is 311, and the payout shows in the
        // client inventory one tick later.
        assertEquals(311, level.getGameTime());
        game.tick();
        // The share is 300 × 1/3 = 100: 30 tops slot 1 up to 64, and the other 70 are dropped.
        assertEquals(64, money(Minecraft.getInstance().player.getInventory()));
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(1), e -> true);
        // The 70 that did not fit lie in stacks the world can save.
        assertEquals(List.of(64, 6), dropped.stream().map(e -> e.getItem().getCount()).toList());
        assertEquals(625, Relations.goodwill(Minecraft.getInstance().player, Faction.LONER));
        assertEquals("Отряд добили. Твоя доля - 100 руб.", lastPdaText());
    }
}
