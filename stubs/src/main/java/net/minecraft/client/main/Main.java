// Stand-in for the game's class net.minecraft.client.main.Main: starts single-player with the mod.
// Usage: Main <seed>. Each line on standard input runs as the player's chat command; what the game
// sends the player is printed. End of input stops the server.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private static final String END = "\u0000end";

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 0L;
        IntegratedServer server = new IntegratedServer(seed);
        System.out.println("World of seed " + seed + " ready; " + server.player.getName().getString() + " at "
                + server.player.blockPosition().getX() + ", " + server.player.blockPosition().getY() + ", " + server.player.blockPosition().getZ() + ". Type commands, end input to stop.");
        ConcurrentLinkedQueue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) if (!l.isBlank()) lines.add(l.trim());
            } catch (IOException ignored) {
                // end of input as well
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        ServerPlayer player = server.player;
        int shown = 0;
        String lastActionBar = null;
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(END)) {
                    server.stop();
                    System.out.println("Server stopped.");
                    return;
                }
                CommandSourceStack source = server.runCommand(line);
                for (Component c : source.successes) System.out.println(c.getString());
                for (Component c : source.failures) System.out.println(c.getString());
            }
            server.tick();
            for (; shown < player.received.size(); shown++) {
                ServerPlayer.Message m = player.received.get(shown);
                String text = m.text().getString();
                if (!m.actionBar()) System.out.println(text);
                else if (!text.equals(lastActionBar)) System.out.println("[action bar] " + text);
                if (m.actionBar()) lastActionBar = text;
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
