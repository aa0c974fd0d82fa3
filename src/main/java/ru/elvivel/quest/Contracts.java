/*
 * Keeps one active contract per player against an A-Life squad, plus per-squad SOS timestamps, in
 * a single SavedData stored with the overworld. Every 600 ticks, each non-spectator player
 * carrying a PDA either has their contract followed or, with chance 0.25, is offered one. Then
 * that player gets SOS calls from nearby friendly squads in combat. onKill advances a contract,
 * and pay or follow close it, sending the PDA a marker update or a removal. Only active contracts
 * are saved; SOS timestamps stay in memory.
 */
package ru.elvivel.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.elvivel.ElviVel;
import ru.elvivel.entity.ALifeDirector;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.Relations;
import ru.elvivel.network.PdaS2C;

/**
 * Контракты фракций на отряды A-Life. Раз в 30 сек для каждого игрока с ПДА:
 *
 *  - без контракта с шансом 25% фракция с лучшим отношением к игроку предлагает контракт
 *    на враждебный ей отряд;
 *  - активный контракт отслеживается: маркер отряда на карте обновляется, контракт
 *    закрывается, когда отряд исчез или время вышло;
 *  - дружественные отряды в бою поблизости присылают SOS с координатами.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME)
public final class Contracts extends SavedData {
    private static final String KEY = "elvivel_contracts_v1";
    /**
     * Ticks between passes: 600 ticks is 30 seconds at 20 ticks per second.
     */
    private static final int INTERVAL = 600;
    private static final long DURATION = 48000L; // 40 мин

    private static final String MARK = "Контракт";

    /**
     * Always uses the overworld's storage, whatever level is passed in, so every dimension shares
     * the same contracts. On first access the factory either loads saved data or creates an empty
     * instance.
     */
    private static Contracts get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Contracts::new, Contracts::load, null), KEY);
    }

    /**
     * needed is 1 to 4 kills, reward is the money count for a full payout, goodwill is the
     * relation gain, and expires is an absolute game time in ticks.
     */
    private static final class Contract {
        UUID player;
        UUID squad;
        Faction issuer, target;
        int needed;
        int killed;
        int reward;
        int goodwill;
        long expires;
    }

    /**
     * Keyed by player UUID, so a player holds at most one contract at a time.
     */
    private final Map<UUID, Contract> active = new HashMap<>();
    /** squad id -> время последнего SOS, чтобы не спамить */
    private final Map<UUID, Long> sos = new HashMap<>();

    /**
     * An entry whose faction ids resolve to null is dropped. A RuntimeException while reading an
     * entry skips only that entry. If two entries share a player, the later one wins.
     */
    private static Contracts load(CompoundTag tag, HolderLookup.Provider reg) {
        Contracts c = new Contracts();
        ListTag list = tag.getList("Active", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            try {
                Contract k = new Contract();
                k.player = t.getUUID("Player");
                k.squad = t.getUUID("Squad");
                k.issuer = Faction.byId(t.getString("Issuer"));
                k.target = Faction.byId(t.getString("Target"));
                k.needed = t.getInt("Needed");
                k.killed = t.getInt("Killed");
                k.reward = t.getInt("Reward");
                k.goodwill = t.getInt("Goodwill");
                k.expires = t.getLong("Expires");
                if (k.issuer != null && k.target != null) c.active.put(k.player, k);
            } catch (RuntimeException ignored) {
            }
        }
        return c;
    }

    /**
     * Only contracts are written. The SOS map is not, so SOS cooldowns start fresh after a load.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag list = new ListTag();
        for (Contract k : active.values()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Player", k.player);
            t.putUUID("Squad", k.squad);
            t.putString("Issuer", k.issuer.id);
            t.putString("Target", k.target.id);
            t.putInt("Needed", k.needed);
            t.putInt("Killed", k.killed);
            t.putInt("Reward", k.reward);
            t.putInt("Goodwill", k.goodwill);
            t.putLong("Expires", k.expires);
            list.add(t);
        }
        tag.put("Active", list);
        return tag;
    }

    /**
     * A player counts as carrying a PDA when Inventory.contains matches a new PDA stack. Without
     * one, the tick pass runs no contract or SOS logic for that player.
     */
    private static boolean hasPda(ServerPlayer p) {
        return p.getInventory().contains(new ItemStack(ElviVel.PDA.get()));
    }

    /**
     * PdaS2C.SET comes with a marker position, PdaS2C.REMOVE with 0,0 when a contract ends.
     */
    private static void pda(ServerPlayer p, String from, String text, int action, int x, int z) {
        // Every contract message carries the same MARK label; SOS calls send their own label
        // instead.
        PacketDistributor.sendToPlayer(
                p, new PdaS2C(from, text, action, MARK, x, z));
    }

    /**
     * Runs after every level tick but does work only on the server's overworld.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        long now = level.getGameTime();
        // Runs when game time modulo 600 equals 311, for example at ticks 311, 911 and 1511.
        if (now % INTERVAL != 311) return;
        // An empty player list returns before get is called, so no data is loaded or created.
        if (level.players().isEmpty()) return;

        Contracts c = get(level);
        RandomSource r = level.random;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || !hasPda(p)) continue;
            Contract k = c.active.get(p.getUUID());
            if (k != null) {
                // A player with a contract gets no new offer until it closes. A player without one
                // rolls a 25% chance on each pass.
                c.follow(level, p, k, now);
            } else if (r.nextFloat() < 0.25F) {
                c.offer(level, p, now, r);
            }
            // SOS runs for every PDA holder, whether or not they have a contract.
            c.sos(level, p, now);
        }
    }

    /** Следит за активным контрактом игрока: отряд ещё существует? срок вышел? */
    private void follow(ServerLevel level, ServerPlayer p, Contract k, long now) {
        // The squad-gone check comes before the expiry check. So a squad that vanishes after the
        // deadline still pays a partial share if the player made kills.
        ALifeDirector.SquadView s = ALifeDirector.squad(level, k.squad);
        if (s == null) {
            // отряда больше нет
            if (k.killed > 0) {
                pay(p, k, true); // выплатим по факту
            } else {
                pda(p, k.issuer.ruName, "Отбой: отряд " + k.target.ruName.toLowerCase() + " уничтожен без тебя. Контракт закрыт.", PdaS2C.REMOVE, 0, 0);
                active.remove(k.player);
                setDirty();
            }
            return;
        }
        if (now > k.expires) {
            // Letting a contract expire costs 10 goodwill with the issuer; a vanished squad costs
            // nothing.
            Relations.change(p, k.issuer, -10);
            pda(p, k.issuer.ruName, "Время вышло, контракт на " + k.target.ruName.toLowerCase() + " отменён.", PdaS2C.REMOVE, 0, 0);
            active.remove(k.player);
            setDirty();
            return;
        }
        // отряд есть - обновим маркер
        pda(p, "", "", PdaS2C.SET, (int) s.x(), (int) s.z());
    }

    /** Предлагает контракт от фракции с лучшим отношением к игроку на враждебный ей отряд поблизости. */
    private void offer(ServerLevel level, ServerPlayer p, long now, RandomSource r) {
        // кто от тебя в лучшем настроении
        Faction issuer = null;
        // Because best starts at -1 and g must be at least 0, a faction with negative goodwill
        // never issues a contract. Ties go to the earlier faction in Faction.values(), because the
        // comparison is strict.
        int best = -1;
        for (Faction f : Faction.values()) {
            if (!f.thinking() || f == Faction.MONOLITH) continue;
            int g = Relations.goodwill(p, f);
            if (g >= 0 && g > best) {
                best = g;
                issuer = f;
            }
        }
        if (issuer == null) return;

        // враждебный заказчику отряд: чем ближе, тем вероятнее, но не вплотную
        ALifeDirector.SquadView pick = null;
        double pickD = Double.MAX_VALUE;
        // A candidate must be hostile to the issuer, at least 120 blocks away and not the target
        // of any player's contract.
        for (ALifeDirector.SquadView s : ALifeDirector.squadsNear(level, p.getX(), p.getZ(), 700)) {
            if (!issuer.hostileTo(s.faction())) continue;
            double d = Math.hypot(s.x() - p.getX(), s.z() - p.getZ());
            if (d < 120 || isTaken(s.id())) continue; // слишком близко/уже взят
            // Random jitter of up to 200 lets a farther squad win. A squad at 150 with a roll of
            // 180 scores 330 and loses to a squad at 250 with a roll of 20, which scores 270.
            double score = d + r.nextDouble() * 200;
            if (score < pickD) {
                pickD = score;
                pick = s;
            }
        }
        if (pick == null) return;

        Contract k = new Contract();
        k.player = p.getUUID();
        k.squad = pick.id();
        k.issuer = issuer;
        k.target = pick.faction();
        // Clamped to 1 through 4: a squad reporting 0 members needs one kill, and a squad of 7
        // needs four.
        k.needed = Math.max(1, Math.min(4, pick.members()));
        double d = Math.hypot(pick.x() - p.getX(), pick.z() - p.getZ());
        // With 3 kills needed at 400 blocks, the reward is 270 + 100 = 370, plus 200 if the target
        // is Monolith, and goodwill is 20 + 30 = 50.
        k.reward = 90 * k.needed + (int) (d / 4.0) + (k.target == Faction.MONOLITH ? 200 : 0);
        k.goodwill = 20 + 10 * k.needed;
        k.expires = now + DURATION;
        active.put(k.player, k);
        setDirty();
        pda(p, issuer.ruName,
                "Есть работа: отряд \"" + pick.faction().ruName + "\" (" + pick.members()
                        + " чел.) - отметил на карте. Ликвидируешь " + k.needed + " - заплатим " + k.reward + " руб.",
                PdaS2C.SET, (int) pick.x(), (int) pick.z());
    }

    /**
     * A linear scan over all contracts, which keeps offer from giving a squad that is already a
     * target to a second player.
     */
    private boolean isTaken(UUID squad) {
        for (Contract k : active.values()) if (k.squad.equals(squad)) return true;
        return false;
    }

    /** Дружественные отряды, ведущие бой поблизости, зовут игрока на помощь. */
    private void sos(ServerLevel level, ServerPlayer p, long now) {
        // Only squads in the combat state, of a thinking faction that is not hostile to the player
        // and whose goodwill is not below zero, call for help.
        for (ALifeDirector.SquadView s : ALifeDirector.squadsNear(level, p.getX(), p.getZ(), 320)) {
            if (!"combat".equals(s.state()) || !s.faction().thinking()) continue;
            if (Relations.hostile(p, s.faction()) || Relations.goodwill(p, s.faction()) < 0) continue;
            Long last = sos.get(s.id());
            // The cooldown is per squad, not per player. When several PDA holders are near, only
            // the first one processed in the pass gets that squad's call.
            if (last != null && now - last < 6000) continue; // не чаще 5 мин
            sos.put(s.id(), now);
            PacketDistributor.sendToPlayer(p, new PdaS2C(
                    s.faction().ruName,
                    "SOS! Нас прижали, кто рядом - помогите! Координаты на карте.",
                    PdaS2C.SET, "SOS: " + s.faction().ruName, (int) s.x(), (int) s.z()));
        }
        // Drops timestamps older than 24000 ticks. Once 6000 ticks have passed they no longer
        // block a call, so this pruning only keeps the map small.
        sos.values().removeIf(t -> now - t > 24000);
    }

    /** Засчитывает убийство бойца отряда, на который у игрока активный контракт. */
    public static void onKill(ServerPlayer p, UUID squad) {
        // A kill with a null squad id, or on a level that is not a ServerLevel, is ignored.
        if (squad == null || !(p.level() instanceof ServerLevel level)) return;
        Contracts c = get(level);
        Contract k = c.active.get(p.getUUID());
        // Only kills of the squad named in the killer's own contract count.
        if (k == null || !k.squad.equals(squad)) return;
        k.killed++;
        c.setDirty();
        // Reaching needed pays in full and closes the contract. Below that, the count is shown in
        // the action bar, because displayClientMessage gets true.
        if (k.killed >= k.needed) {
            c.pay(p, k, false);
        } else {
            p.displayClientMessage(Component.literal(
                    "Контракт: " + k.killed + " из " + k.needed).withStyle(ChatFormatting.YELLOW), true);
        }
    }

    private void pay(ServerPlayer p, Contract k, boolean partial) {
        // Multiplies before the integer division: a reward of 370 with 2 of 3 kills gives 740 / 3
        // = 246. A partial payout also halves the goodwill, so 50 becomes 25.
        int money = partial ? k.reward * k.killed / k.needed : k.reward;
        ItemStack cash = new ItemStack(ElviVel.MONEY.get(), money);
        // Whatever the inventory cannot take is dropped at the player, in stacks of at most 64.
        if (!p.getInventory().add(cash)) while (!cash.isEmpty()) p.drop(cash.split(cash.getMaxStackSize()), false);
        Relations.change(p, k.issuer, partial ? k.goodwill / 2 : k.goodwill);
        pda(p, k.issuer.ruName,
                partial ? "Отряд добили. Твоя доля - " + money + " руб."
                        : "Чисто сработано. Перевели " + money + " руб.",
                PdaS2C.REMOVE, 0, 0);
        // Removing the contract after payment is what lets a later pass offer a new one.
        active.remove(k.player);
        setDirty();
    }

    /**
     * Returns at most one line, describing the player's active contract, and an empty list if the
     * player is not on a ServerLevel.
     */
    public static List<String> describe(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        if (!(p.level() instanceof ServerLevel level)) return out;
        Contract k = get(level).active.get(p.getUUID());
        if (k != null) out.add(k.issuer.ruName + ": " + k.target.ruName + " " + k.killed + "/" + k.needed + ", " + k.reward + " руб.");
        return out;
    }
}
