// Stand-in for the game's class net.minecraft.client.Minecraft: the one client object, plain fields set by the host.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(new Camera());
    public File gameDirectory = new File(".");

    // Host-set state (the real client fills these while running).
    public MinecraftServer singleplayerServer;
    public ServerData currentServer;
    public ResourceManager resourceManager;
    public float partialTick;
    public boolean running = true;
    /** Host: when set, setScreen posts ScreenEvent.Opening on it. */
    public IEventBus eventBus;

    private final Window window = new Window(1920, 1080, 4.0);
    private final DeltaTracker timer = b -> partialTick;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /** Host: GUI-scaled screen size, from the window. */
    public int guiWidth() {
        return (int) Math.ceil(window.getWidth() / window.getGuiScale());
    }

    public int guiHeight() {
        return (int) Math.ceil(window.getHeight() / window.getGuiScale());
    }

    public void setScreen(Screen next) {
        if (next != null && eventBus != null) {
            ScreenEvent.Opening ev = eventBus.post(new ScreenEvent.Opening(screen, next));
            if (ev.isCanceled()) return;
            next = ev.getNewScreen();
        }
        Screen old = screen;
        if (old != null && old != next) old.removed();
        screen = next;
        if (next != null) next.init(this, guiWidth(), guiHeight());
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void stop() {
        running = false;
    }
}
