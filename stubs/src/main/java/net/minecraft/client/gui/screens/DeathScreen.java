// Stand-in for the game's class net.minecraft.client.gui.screens.DeathScreen: cause of death and two buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

/**
 * Draws no cause of death or score, and its title-screen button keeps the world running, unlike
 * the game's screen, which shows both and disconnects.
 */
public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        // Respawn: the single-player host respawns the player, and the screen closes.
        addRenderableWidget(new Button(width / 2 - 100, height / 4 + 72, 200, 20,
                Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"),
                b -> {
                    if (minecraft.getSingleplayerServer() instanceof IntegratedServer host) host.respawn();
                    minecraft.setScreen(null);
                }, s -> s.get()) {
        });
        addRenderableWidget(new Button(width / 2 - 100, height / 4 + 96, 200, 20,
                Component.translatable("deathScreen.titleScreen"),
                b -> minecraft.setScreen(new TitleScreen()), s -> s.get()) {
        });
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
