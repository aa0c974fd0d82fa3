// Stand-in for the game's class net.minecraft.client.multiplayer.ServerData: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
