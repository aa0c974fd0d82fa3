package ru.elvivel.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.Relations;
import ru.elvivel.entity.StalkerNpc;
import ru.elvivel.entity.mutant.Mutant;
import ru.elvivel.item.ArtifactItem;
import ru.elvivel.network.QuestStateS2C;

/**
 * Server-side per-player quest state:
 *  - accept():  take a quest
 *  - progress: kills are counted automatically; collection quests count items at hand-in
 *  - handIn():  complete a quest, granting money and faction goodwill
 * State is stored in the player's QUESTS data string.
 */
public final class QuestLog {

    /**
     * Stored state codes. 0 means not taken, has no constant and is never written by save(). Kill
     * quests go 0 -> TAKEN -> DONE -> TURNED_IN, while collect quests go straight from TAKEN to
     * TURNED_IN.
     */
    public static final int TAKEN = 1;
    public static final int DONE = 2;
    public static final int TURNED_IN = 3;

    private QuestLog() {
    }

    /**
     * Per-quest record: how many kills/items collected toward a kill/collect quest, and its
     * lifecycle state (0 not taken, 1 taken/in progress, 2 done-awaiting-reward, 3 turned in).
     * Persisted as "id:progress:state" entries joined by ';' and stored on the player.
     */
    public record Entry(int progress, int state) {}

    /** Parse all quests from the player's saved data; absent quests default to not-taken. */
    private static List<Entry> load(Player p) {
        // The result is aligned with Quests.ALL by index, so callers can index it with indexOf().
        // Every call reparses the whole string.
        String s = p.getData(ElviVel.QUESTS);
        List<Entry> out = new ArrayList<>(Quests.ALL.size());
        for (Quests.Quest q : Quests.ALL) {
            Entry found = new Entry(0, 0);
            if (s != null && !s.isEmpty()) {
                // The first record with this id wins. A record with a bad number still ends the
                // search and leaves the quest at progress 0, state 0.
                for (String part : s.split(";")) {
                    String[] bits = part.split(":");
                    if (bits.length == 3 && bits[0].equals(q.id())) {
                        try {
                            found = new Entry(Integer.parseInt(bits[1]), Integer.parseInt(bits[2]));
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    }
                }
            }
            out.add(found);
        }
        return out;
    }

    /** Serialize non-default entries back into the compact "id:progress:state" string and store it. */
    private static void save(Player p, List<Entry> entries) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Quests.ALL.size(); i++) {
            Entry e = entries.get(i);
            // Dropping not-taken quests means a fresh player stores an empty string. Records whose
            // id is no longer in the catalogue are lost on the next save.
            if (e.state() == 0) continue; // not stored
            if (sb.length() > 0) sb.append(';');
            sb.append(Quests.ALL.get(i).id()).append(':').append(e.progress()).append(':').append(e.state());
        }
        p.setData(ElviVel.QUESTS, sb.toString());
    }

    /** Current state of a quest by id (0 if unknown). */
    public static int stateOf(Player p, String questId) {
        int i = indexOf(questId);
        return i < 0 ? 0 : load(p).get(i).state();
    }

    /** Kill/item progress of a quest by id (0 if unknown). */
    public static int progressOf(Player p, String questId) {
        int i = indexOf(questId);
        return i < 0 ? 0 : load(p).get(i).progress();
    }

    private static int indexOf(String questId) {
        for (int i = 0; i < Quests.ALL.size(); i++) {
            if (Quests.ALL.get(i).id().equals(questId)) return i;
        }
        return -1;
    }

    /** questgiver: player takes the quest (progress 0). Only succeeds if not already taken/done. */
    public static void accept(ServerPlayer p, Quests.Quest q) {
        // Only state 0 can be accepted, so a turned-in quest can never be taken again.
        if (q == null || stateOf(p, q.id()) != 0) return;
        List<Entry> e = load(p);
        e.set(indexOf(q.id()), new Entry(0, TAKEN));
        save(p, e);
        p.displayClientMessage(Component.literal("Взят квест: " + q.title()).withStyle(ChatFormatting.YELLOW), false);
        p.playNotifySound(SoundEvents.VILLAGER_TRADE, SoundSource.PLAYERS, 1f, 1f);
        sync(p);
    }

    /** called on player kill -- progresses kill quests. */
    public static void onKill(ServerPlayer p, LivingEntity victim) {
        List<Entry> e = load(p);
        boolean changed = false;
        // One kill advances every taken quest it matches, so a single mutant can count toward
        // several factions' quests at once.
        for (int i = 0; i < Quests.ALL.size(); i++) {
            Quests.Quest q = Quests.ALL.get(i);
            Entry st = e.get(i);
            if (st.state() != TAKEN) continue;
            if (!matches(q, victim)) continue;
            int prog = st.progress() + 1;
            // Progress is capped at count. With count 8 and progress 7, this kill stores 8 with
            // state DONE.
            if (prog >= q.count()) {
                e.set(i, new Entry(q.count(), DONE));
                p.displayClientMessage(Component.literal("Квест выполнен: " + q.title()
                        + " - награда ждёт на щитке").withStyle(ChatFormatting.GREEN), false);
            } else {
                e.set(i, new Entry(prog, TAKEN));
            }
            changed = true;
        }
        if (changed) {
            save(p, e);
            sync(p);
        }
    }

    /** KILL_MUTANT matches mutants, KILL_FACTION matches {@link StalkerNpc}s of the target faction (or any). */
    private static boolean matches(Quests.Quest q, LivingEntity v) {
        return switch (q.kind()) {
            case KILL_MUTANT -> v instanceof Mutant;
            case KILL_FACTION -> v instanceof StalkerNpc n
                    && (q.target().equals("any") || n.faction().id.equals(q.target()));
            // Collect kinds never match here, so kills leave them at TAKEN until hand-in.
            default -> false;
        };
    }

    /** questgiver: deliver a finished/collected quest -> money and goodwill. */
    public static boolean handIn(ServerPlayer p, Quests.Quest q) {
        if (q == null) return false;
        int idx = indexOf(q.id());
        if (idx < 0) return false;
        List<Entry> e = load(p);
        Entry st = e.get(idx);
        if (st.state() == TURNED_IN) return false;

        boolean collect = q.kind() == Quests.Kind.COLLECT_ARTIFACT || q.kind() == Quests.Kind.COLLECT_PART;
        if (collect) {
            // Items are removed before the new state is saved. A collect quest never reaches DONE,
            // so its state must still be TAKEN here.
            if (st.state() != TAKEN) return false; // taken first
            if (!take(p, q)) {
                p.displayClientMessage(Component.literal("Нет нужных предметов в рюкзаке").withStyle(ChatFormatting.RED), false);
                return false;
            }
        } else {
            if (st.state() != DONE) return false; // kill quest must be done
        }

        // Progress is set to count for both kinds, whatever was counted before.
        e.set(idx, new Entry(q.count(), TURNED_IN));
        save(p, e);
        ItemStack money = new ItemStack(ElviVel.MONEY.get(), q.money());
        // If the inventory does not take all of the money, the rest is dropped at the player in
        // stacks of at most 64.
        if (!p.getInventory().add(money)) while (!money.isEmpty()) p.drop(money.split(money.getMaxStackSize()), false);
        Relations.change(p, q.faction(), q.goodwill());
        p.displayClientMessage(Component.literal("Награда получена: " + q.money() + " руб.").withStyle(ChatFormatting.GOLD), false);
        p.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1f, 1f);
        sync(p);
        return true;
    }

    /** Consume q.count() required items from the backpack; false (nothing taken) if not enough. */
    private static boolean take(ServerPlayer p, Quests.Quest q) {
        int need = q.count();
        int have = 0;
        // Slots 0-35 are the hotbar and main inventory, so armour and offhand are not searched.
        // This first pass only counts, so a player who is short loses nothing.
        for (int i = 0; i < 36; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (wants(q, s)) have += s.getCount();
        }
        if (have < need) return false;
        for (int i = 0; i < 36 && need > 0; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (wants(q, s)) {
                // Example: need 4 with stacks of 3 and 2 takes 3, then 1, and leaves 1 in the
                // second stack.
                int take = Math.min(need, s.getCount());
                s.shrink(take);
                need -= take;
            }
        }
        // Pushes the shrunk slots to the client.
        p.containerMenu.sendAllDataToRemote();
        return need == 0;
    }

    private static boolean wants(Quests.Quest q, ItemStack s) {
        if (s.isEmpty()) return false;
        if (q.kind() == Quests.Kind.COLLECT_ARTIFACT) return s.getItem() instanceof ArtifactItem;
        if (q.kind() == Quests.Kind.COLLECT_PART) {
            if (q.target().equals("any")) return isPart(s);
            // An unknown target id resolves to AIR, which no non-empty stack matches, so such a
            // quest can never be handed in.
            return s.is(itemById(q.target()));
        }
        return false;
    }

    /** Resolve an item path in the "elvivel" namespace to the Item, or AIR. */
    private static Item itemById(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("elvivel", id))
                .orElse(Items.AIR);
    }

    /** True if the stack is one of the mutant part items. */
    private static boolean isPart(ItemStack s) {
        Item i = s.getItem();
        return i == ElviVel.PART_DOG_TAIL.get() || i == ElviVel.PART_FLESH.get()
                || i == ElviVel.PART_BOAR.get() || i == ElviVel.PART_PSEUDODOG_TAIL.get()
                || i == ElviVel.PART_BS_TISSUE.get() || i == ElviVel.PART_SNORK_LEG.get()
                || i == ElviVel.PART_CONTROLLER_BRAIN.get();
    }

    /** Push the player's current quest data to their client. */
    public static void sync(ServerPlayer p) {
        // Sends the raw stored string, so the client must parse the same id:progress:state format.
        PacketDistributor.sendToPlayer(p, new QuestStateS2C(p.getData(ElviVel.QUESTS)));
    }
}
