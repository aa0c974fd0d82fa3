/*
 * Client-side PDA state. It keeps a list of timestamped messages and a list of map marks for each
 * world or server, and stores them in a tab-separated text file under the game directory. Server
 * packets, client ticks and right-clicks on blocks all add to that state. onTick resolves the
 * world key and loads the file on the first tick that has a player and a level, then watches for
 * death, blowout phase changes and a random chatter timer. push, onServer and addMark persist
 * through save, which does nothing while no world key is set. renderToast shows the latest
 * notifying message for seven seconds, sliding it in and out.
 */
package ru.elvivel.client.pda;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.glfw.GLFW;

import ru.elvivel.ElviVel;
import ru.elvivel.network.PdaS2C;
import ru.elvivel.stash.StashBlock;

/**
 * Registered on the game bus for the client only, so the static handlers below run on the client
 * side.
 */
@EventBusSubscriber(modid = "elvivel", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class PdaClient {
    private PdaClient() {
    }

    /**
     * day counts from 1; hour and minute are the clock time derived from the level's day time in
     * push.
     */
    public record Message(String from, String text, long day, int hour, int minute) {}

    /**
     * kind holds one of the constants below; addMark rejects a second mark with the same x, z and
     * kind.
     */
    public record Mark(int x, int z, int kind, String name) {
        public static final int USER = 0;
        public static final int STASH = 1;
        public static final int TIP = 2;
        public static final int DEATH = 3;
        public static final int TASK = 4;
    }

    /**
     * Default key is M; onTick drains its presses.
     */
    public static final KeyMapping KEY = new KeyMapping("key.elvivel.pda", GLFW.GLFW_KEY_M,
            "key.categories.elvivel");

    /**
     * push caps this list at 80 entries in memory, while save writes only the newest 60.
     */
    public static final List<Message> MESSAGES = new ArrayList<>();
    public static final List<Mark> MARKS = new ArrayList<>();

    /**
     * Null means no world is active; it is set, and the file loaded, on the first tick that has a
     * player and a level.
     */
    private static String worldKey;
    /**
     * Ticks left until the next random chatter; the first comes after 1200 ticks, later ones after
     * 4800 to 10799.
     */
    private static int chatterTimer = 1200;
    /**
     * Blowout phase from the previous tick: 0 for none, otherwise the effect amplifier plus one.
     */
    private static int lastBlowoutPhase = 0;
    private static Message toast;
    private static long toastStart;
    private static boolean wasDead;
    private static final Random R = new Random();

    public static void open() {
        Minecraft.getInstance().setScreen(new PdaScreen());
    }

    /**
     * Singleplayer gives "sp_" plus the level name, a server gives "mp_" plus its address, and
     * anything else or a failed lookup gives "world". Characters other than Latin or Cyrillic
     * letters, digits, underscore, dot and hyphen become underscores, so "sp_My World" becomes
     * "sp_My_World".
     */
    private static String currentKey() {
        Minecraft mc = Minecraft.getInstance();
        String k = "world";
        try {
            if (mc.getSingleplayerServer() != null) {
                k = "sp_" + mc.getSingleplayerServer().getWorldData().getLevelName();
            } else if (mc.getCurrentServer() != null) {
                k = "mp_" + mc.getCurrentServer().ip;
            }
        } catch (RuntimeException ignored) {
        }
        return k.replaceAll("[^A-Za-z0-9А-Яа-яЁё_.-]", "_");
    }

    private static File file() {
        File dir = new File(Minecraft.getInstance().gameDirectory, "elvivel");
        dir.mkdirs();
        return new File(dir, "pda_" + worldKey + ".txt");
    }

    /**
     * Both lists are cleared first, so a missing or unreadable file leaves the PDA empty.
     */
    private static void load() {
        MARKS.clear();
        MESSAGES.clear();
        File f = file();
        if (!f.exists()) {
            return;
        }
        try {
            // Invalid bytes are read as replacement characters, so one bad byte loses no other line.
            for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\\R")) {
                String[] p = line.split("\t");
                // Lines with an unknown tag, too few fields or a number that fails to parse are
                // skipped.
                try {
                    // Mark lines are M, x, z, kind, name; any fields past the fifth are ignored.
                    if (p.length >= 5 && p[0].equals("M")) {
                        MARKS.add(new Mark(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), p[4]));
                    } else if (p.length >= 6 && p[0].equals("T")) {
                        MESSAGES.add(new Message(p[1], p[2], Long.parseLong(p[3]), Integer.parseInt(p[4]),
                                Integer.parseInt(p[5])));
                    }
                } catch (RuntimeException ignored) {
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Rewrites the whole file on each call, with all marks first and then the newest messages.
     * Tabs in text fields become spaces so they cannot shift fields on reload; write errors are
     * dropped.
     */
    public static void save() {
        if (worldKey == null) {
            return;
        }
        List<String> out = new ArrayList<>();
        for (Mark m : MARKS) {
            out.add("M\t" + m.x() + "\t" + m.z() + "\t" + m.kind() + "\t" + m.name().replace('\t', ' '));
        }
        // With 80 messages, from is 20 and the last 60 are written.
        int from = Math.max(0, MESSAGES.size() - 60);
        for (Message m : MESSAGES.subList(from, MESSAGES.size())) {
            out.add("T\t" + m.from().replace('\t', ' ') + "\t" + m.text().replace('\t', ' ') + "\t" + m.day() + "\t"
                    + m.hour() + "\t" + m.minute());
        }
        try {
            Files.write(file().toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * Stamps the message with in-game time, drops the oldest beyond 80, optionally shows it as a
     * toast with a sound, then saves.
     */
    public static void push(String from, String text, boolean notify) {
        Minecraft mc = Minecraft.getInstance();
        long t = mc.level == null ? 0 : mc.level.getDayTime();
        // Day time 30000 gives day 2; with no level, t is 0 and the day is 1.
        long day = t / 24000L + 1;
        // day time 0 corresponds to 06:00
        int tod = (int) ((t + 6000L) % 24000L);
        // For t = 1500, tod is 7500, which gives hour 7 and minute 500 * 60 / 1000 = 30, that is
        // 07:30.
        Message m = new Message(from, text, day, tod / 1000, (tod % 1000) * 60 / 1000);
        MESSAGES.add(m);
        while (MESSAGES.size() > 80) {
            MESSAGES.remove(0);
        }
        if (notify && mc.player != null) {
            toast = m;
            toastStart = System.currentTimeMillis();
            mc.player.playSound(ElviVel.SND_PDA.get(), 0.6F, 1.0F);
        }
        save();
    }

    /**
     * Empty text means the packet carries only a mark change.
     */
    public static void onServer(PdaS2C p) {
        if (!p.text().isEmpty()) {
            push(p.from(), p.text(), true);
        }
        if (p.markAction() != PdaS2C.NONE) {
            // Task marks are keyed by name; SET replaces the mark, any other action but NONE only
            // removes it.
            MARKS.removeIf(m -> m.kind() == Mark.TASK && m.name().equals(p.mark()));
            if (p.markAction() == PdaS2C.SET) {
                MARKS.add(new Mark(p.x(), p.z(), Mark.TASK, p.mark()));
            }
            save();
        }
    }

    /**
     * The name is not compared; a file save happens only when a mark is actually added.
     */
    public static void addMark(int x, int z, int kind, String name) {
        for (Mark m : MARKS) {
            if (m.x() == x && m.z() == z && m.kind() == kind) {
                return;
            }
        }
        MARKS.add(new Mark(x, z, kind, name));
        save();
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        // Leaving the world clears the key, so joining another world loads that world's own file.
        if (p == null || mc.level == null) {
            worldKey = null;
            return;
        }
        if (worldKey == null) {
            worldKey = currentKey();
            load();
            // The greeting appears only when the loaded file held no messages.
            if (MESSAGES.isEmpty()) {
                push("КПК", "Связь установлена. Добро пожаловать в Зону, сталкер.", true);
            }
        }
        // Every queued press is consumed, and the PDA opens only when no other screen is showing.
        while (KEY.consumeClick()) {
            if (mc.screen == null) {
                open();
            }
        }
        // While paused, the death, blowout and chatter checks are skipped and the chatter timer
        // does not advance.
        if (mc.isPaused()) {
            return;
        }

        // wasDead limits the death mark and message to the first tick of each death.
        if (!p.isAlive() && !wasDead) {
            addMark((int) Math.floor(p.getX()), (int) Math.floor(p.getZ()), Mark.DEATH, "Место гибели");
            push("КПК", "Зафиксирована гибель владельца. Координаты сохранены.", false);
        }
        wasDead = !p.isAlive();

        MobEffectInstance b = p.getEffect(ElviVel.BLOWOUT_EFFECT);
        int phase = b == null ? 0 : b.getAmplifier() + 1;
        // Only phase changes produce messages. A change from 2 to 0 reports that the blowout is
        // over; a change from 1 straight to 0 says nothing.
        if (phase != lastBlowoutPhase) {
            if (phase == 1) {
                push("Сеть сталкеров", "ВНИМАНИЕ! Приближается выброс! Всем срочно в укрытия!", true);
            } else if (phase == 2) {
                push("Сеть сталкеров", "Выброс начался. Кто не в укрытии — молитесь.", true);
            } else if (lastBlowoutPhase == 2) {
                push("Учёные", "Выброс закончился. В аномалиях могли появиться свежие артефакты.", true);
            }
            lastBlowoutPhase = phase;
        }

        if (--chatterTimer <= 0) {
            chatterTimer = 4800 + R.nextInt(6000);
            // One time in four a stash tip is tried, and a successful tip replaces the chatter
            // line for this cycle.
            if (R.nextInt(4) == 0 && tipStash(mc.level, p)) {
                return;
            }
            // Chatter.random supplies a sender and text pair.
            String[] c = Chatter.random(R);
            push(c[0], c[1], true);
        }
    }

    /**
     * Samples up to 600 random columns within 160 blocks of the player on each axis. A column
     * counts only if its chunk is loaded and its top block is a StashBlock. A stash within 2
     * blocks of any existing mark ends the search with false instead of trying further columns.
     */
    private static boolean tipStash(Level level, Player p) {
        int px = (int) p.getX();
        int pz = (int) p.getZ();
        for (int attempt = 0; attempt < 600; attempt++) {
            // nextInt(321) - 160 spans offsets from -160 to 160.
            int x = px + R.nextInt(321) - 160;
            int z = pz + R.nextInt(321) - 160;
            if (!level.isLoaded(new BlockPos(x, 64, z))) {
                continue;
            }
            // The WORLD_SURFACE height is one above the top block, so 1 is subtracted.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            BlockState s = level.getBlockState(new BlockPos(x, y, z));
            if (!(s.getBlock() instanceof StashBlock)) {
                continue;
            }
            for (Mark m : MARKS) {
                if (Math.abs(m.x() - x) < 3 && Math.abs(m.z() - z) < 3) {
                    return false;
                }
            }
            addMark(x, z, Mark.TIP, "Наводка: тайник");
            String who = Chatter.name(R);
            push(who, "Скидываю координаты тайника, сам не успею забрать: " + x + ", " + z + ". Метка в КПК.", true);
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Only the client-side copy of the event acts on the click.
        if (!event.getLevel().isClientSide()) {
            return;
        }
        BlockPos pos = event.getPos();
        // Clicking a stash turns any tip mark within 2 blocks into a STASH mark at the exact
        // clicked position.
        if (event.getLevel().getBlockState(pos).getBlock() instanceof StashBlock) {
            MARKS.removeIf(m -> m.kind() == Mark.TIP && Math.abs(m.x() - pos.getX()) < 3
                    && Math.abs(m.z() - pos.getZ()) < 3);
            addMark(pos.getX(), pos.getZ(), Mark.STASH, "Тайник");
        }
    }

    /**
     * Draws the current toast at the top right and clears it once it is older than 7000 ms.
     */
    public static void renderToast(GuiGraphics g) {
        if (toast == null) {
            return;
        }
        long age = System.currentTimeMillis() - toastStart;
        if (age > 7000) {
            toast = null;
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int w = Math.min(220, g.guiWidth() / 2);
        // Wrap width leaves room for the 28-pixel left inset and the right margin.
        List<FormattedCharSequence> lines = font.split(Component.literal(toast.text()), w - 34);
        // A 16-pixel header, 10 pixels per line and 4 pixels of padding; two lines give 40.
        int h = 16 + lines.size() * 10 + 4;

        // Slides in over the first 300 ms and out over the last 500 ms; age 6750 gives 0.5.
        float slide = age < 300 ? age / 300f : (age > 6500 ? (7000 - age) / 500f : 1f);
        // At full slide, the right edge sits 6 pixels from the screen edge.
        int x = g.guiWidth() - (int) ((w + 6) * slide);
        int y = 6;

        RenderSystem.enableBlend();
        g.fill(x, y, x + w, y + h, 0xE0101410);
        g.fill(x, y, x + 2, y + h, 0xFFE0A030);
        g.renderOutline(x, y, w, h, 0xFF2E3A2A);
        // A small two-tone icon to the left of the sender name.
        g.fill(x + 8, y + 5, x + 22, y + 15, 0xFF2A3A24);
        g.fill(x + 10, y + 7, x + 20, y + 13, 0xFF7ED957);
        g.drawString(font, toast.from(), x + 28, y + 5, 0xFFE0A030, false);
        int ly = y + 16;
        for (FormattedCharSequence l : lines) {
            g.drawString(font, l, x + 28, ly, 0xFFC8CCB8, false);
            ly += 10;
        }
    }
}
