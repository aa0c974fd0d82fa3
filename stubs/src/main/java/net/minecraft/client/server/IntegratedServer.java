// Stand-in for the game's class net.minecraft.client.server.IntegratedServer: the single-player game
// in one process. It loads the mod on both sides, creates the world from a seed, puts one player at
// spawn, and on each tick runs the server tick and then the client tick.
package net.minecraft.client.server;

import java.util.HashSet;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class IntegratedServer extends MinecraftServer {
    /** Chunks within this many chunks of a player are loaded. */
    public static final int VIEW_DISTANCE = 4;
    /** The single-player's permission level: an operator, as with cheats on. */
    public static final int PLAYER_PERMISSION = 4;

    public final ModLoader loader;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerPlayer player;
    private final Set<ChunkPos> loadedChunks = new HashSet<>();

    /** Loads the mod (both sides), creates the world of this seed and joins the player at spawn. */
    public IntegratedServer(long seed) {
        super(seed);
        loader = ModLoader.load(true);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        ServerLevel level = overworld();
        player = new ServerPlayer(level, "Player");
        player.setPos(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        level.addNewPlayer(player);
        loadChunks();
        join();
    }

    /** The client joins the world first, then the server posts PlayerLoggedInEvent, so what it sends at login arrives. */
    private void join() {
        Minecraft.getInstance().joinSinglePlayer(this, player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The player logs out and joins again, in a new client view of the level. */
    public void rejoin() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        join();
    }

    /** One game tick: the server's (unless a pausing screen is open), then the client's. */
    public void tick() {
        if (!Minecraft.getInstance().isPaused()) tickServer();
        Minecraft.getInstance().clientTick();
    }

    public void tickServer() {
        ServerLevel level = overworld();
        level.advanceTime();
        level.tickBlockEntities();
        for (Entity e : level.allEntities()) if (!e.isRemoved()) e.tick();
        for (ServerPlayer p : players()) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        loadChunks();
    }

    /** Chunks come into view around each player, each posting ChunkEvent.Load once. */
    private void loadChunks() {
        ServerLevel level = overworld();
        for (ServerPlayer p : players()) {
            int cx = p.blockPosition().getX() >> 4, cz = p.blockPosition().getZ() >> 4;
            for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++)
                for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++)
                    if (loadedChunks.add(new ChunkPos(x, z)))
                        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.getChunk(x, z), true));
        }
    }

    /** Runs a chat command (with or without the leading slash) as the player; returns its source. */
    public CommandSourceStack runCommand(String line) {
        CommandSourceStack source = CommandSourceStack.forPlayer(player, PLAYER_PERMISSION);
        Commands.run(dispatcher, source, line);
        return source;
    }

    /**
     * The dead player respawns at the world spawn with full health, keeping only the copyOnDeath attachments
     * (the game makes a fresh player; here the same player, and its client copy, are reset so).
     */
    public void respawn() {
        if (!player.isDeadOrDying()) return;
        player.clearAttachmentsOnDeath();
        player.setHealth(player.getMaxHealth());
        player.setPos(0.5, overworld().getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        Minecraft mc = Minecraft.getInstance();
        if (mc.serverPlayer == player && mc.player != null) mc.player.clearAttachmentsOnDeath();
    }

    /** The player leaves and the server stops. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
