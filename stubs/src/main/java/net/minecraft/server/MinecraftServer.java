// Stand-in for the game's class net.minecraft.server.MinecraftServer: holds the overworld (built by the host).
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final ServerLevel overworld;
    // host-internal: the save's name
    public String levelName = "world";

    // host-internal: a server with a flat overworld of this seed
    public MinecraftServer(long seed) {
        this.overworld = new ServerLevel(this, seed);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public WorldData getWorldData() {
        return () -> levelName;
    }

    // host-internal: the players of the server (those in the overworld)
    public List<ServerPlayer> players() {
        return overworld.players();
    }
}
