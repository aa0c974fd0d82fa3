// Stand-in for the game's class net.minecraft.server.level.ServerLevel: the server side of a level (server, seed, players, saved data).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends net.minecraft.world.level.Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, long seed) {
        super(false);
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public List<ServerPlayer> players() {
        // A new list each call, built from the entities; the game returns the level's own live
        // player list instead.
        List<ServerPlayer> l = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) l.add(p);
        return l;
    }

    // host-internal name of the game: a player joins this level
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : allEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return allEntities();
    }

    // accepted, nothing is shown; returns how many particles were sent (none)
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Always 0 and nothing is sent; the game counts the players the particle packet went to.
        return 0;
    }
}
