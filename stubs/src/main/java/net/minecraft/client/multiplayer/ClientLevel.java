// Stand-in for the game's class net.minecraft.client.multiplayer.ClientLevel: a client-side level with its own storage.
package net.minecraft.client.multiplayer;

public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel() {
        super(true);
    }

    // host-internal: the single-player client's view of the server's level
    public ClientLevel(net.minecraft.server.level.ServerLevel server) {
        super(server);
    }
}
