// Stand-in for the game's class net.minecraft.client.Minecraft: the one client object; the host drives it
// (joinSinglePlayer, clientTick, renderFrame and the input helpers below).
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public class Minecraft {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final double BLOCK_REACH = 4.5, ENTITY_REACH = 3.0;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer(new Camera());
    /** Host: a fresh directory per run, so no run reads the files another one left. */
    public File gameDirectory = newGameDirectory();

    // Host-set state (the real client fills these while running).
    public MinecraftServer singleplayerServer;
    /** Host: the server-side player this client plays. */
    public ServerPlayer serverPlayer;
    public ServerData currentServer;
    public ResourceManager resourceManager = ResourceManager.CLASSPATH;
    public float partialTick;
    public boolean running = true;
    /** Host: when set, setScreen posts ScreenEvent.Opening on it. */
    public IEventBus eventBus;
    /** Host: mouse position in GUI coordinates (screens get it). */
    public double mouseX, mouseY;

    // Host: what the client registration events produced (see the events' apply(Minecraft)).
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    public final Map<ParticleType<?>, ParticleProvider<?>> particleProviders = new LinkedHashMap<>();
    public final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    public final Map<Item, IClientItemExtensions> itemExtensions = new LinkedHashMap<>();

    // Host-readable results of the last tick / frame.
    public float fovModifier = 1.0f;
    public MultiBufferSource.Counting frameBuffers = new MultiBufferSource.Counting();
    public GuiGraphics frameGui;
    public float[] fogColor = new float[3];
    public float fogNear, fogFar;
    public final List<Entity> renderedEntities = new ArrayList<>();
    public final List<BlockEntity> renderedBlockEntities = new ArrayList<>();
    public final List<InteractionHand> renderedHands = new ArrayList<>();
    /** Items drawn in hands, first and third person (ItemInHandRenderer.renderItem), with the pose drawn at. */
    public final List<HeldItem> renderedHeldItems = new ArrayList<>();
    /** Vertices the live particles emitted, per particle render type. */
    public final Map<ParticleRenderType, Integer> particleVertices = new LinkedHashMap<>();

    public record HeldItem(net.minecraft.world.entity.LivingEntity entity, ItemStack stack, net.minecraft.world.entity.HumanoidArm arm,
            org.joml.Matrix4f pose) {}

    private final Window window = new Window(1920, 1080, 4.0);
    private final DeltaTracker timer = b -> partialTick;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();
    private int rightClickDelay;
    private int heldButton = -1;
    private boolean deathShown;

    public Minecraft() {
        instance = this;
    }

    private static File newGameDirectory() {
        try {
            return java.nio.file.Files.createTempDirectory("minecraft").toFile();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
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
        if (next != null) {
            releaseKeys();
            next.init(this, guiWidth(), guiHeight());
        }
    }

    private void releaseKeys() {
        options.keyAttack.setDown(false);
        options.keyUse.setDown(false);
        for (KeyMapping k : options.keyMappings) k.setDown(false);
        heldButton = -1;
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

    // ---- host: joining, ticking, rendering ----

    /** Host: plays the server player in single player; its client view of the level shares the server level's storage. */
    public void joinSinglePlayer(MinecraftServer server, ServerPlayer sp) {
        singleplayerServer = server;
        serverPlayer = sp;
        eventBus = NeoForge.EVENT_BUS;
        level = new ClientLevel(sp.serverLevel());
        player = new LocalPlayer(level, sp.getName().getString());
        player.setId(sp.getId()); // the client's player has its server player's network id
        player.serverPlayer = sp;
        player.moveTo(sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
        level.addFreshEntity(player);
        gameMode = new MultiPlayerGameMode(this);
        entityRenderDispatcher.camera = gameRenderer.getMainCamera();
        PacketDistributor.clientPlayer = () -> player;
        PacketDistributor.clientServerPlayer = () -> serverPlayer;
        ServerPlayer.clientMenus = new ServerPlayer.ClientMenus() {
            @Override
            public void open(ServerPlayer owner, MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf extra) {
                openClientMenu(owner, type, id, title, extra);
            }

            @Override
            public void close(ServerPlayer owner, int id) {
                if (owner == serverPlayer && player != null && player.containerMenu != player.inventoryMenu
                        && player.containerMenu.containerId == id) player.clientSideCloseContainer();
            }
        };
        deathShown = false;
        releaseKeys(); // the world is joined from a menu screen, which released every key
        setScreen(null);
        syncFromServer();
    }

    /** The server opened a menu for its player: the client builds its menu from the written buffer and opens its screen. */
    private void openClientMenu(ServerPlayer owner, MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf extra) {
        if (owner != serverPlayer || player == null) return;
        if (!MenuScreens.SCREENS.containsKey(type)) return; // the game warns and opens nothing
        AbstractContainerMenu menu = type.create(id, player.getInventory(), extra);
        player.containerMenu = menu;
        MenuScreens.openScreen(menu, this, title);
    }

    /** Host: the client's player, its open menu and the death screen follow the server player. */
    public void syncFromServer() {
        if (player == null || serverPlayer == null) return;
        player.syncFrom(serverPlayer);
        AbstractContainerMenu mine = player.containerMenu, theirs = serverPlayer.containerMenu;
        if (mine != player.inventoryMenu && (theirs == serverPlayer.inventoryMenu || theirs.containerId != mine.containerId))
            player.clientSideCloseContainer();
        copySlots(player.inventoryMenu, serverPlayer.inventoryMenu);
        if (player.containerMenu != player.inventoryMenu) copySlots(player.containerMenu, serverPlayer.containerMenu);
        boolean dead = player.isDeadOrDying();
        if (dead && !deathShown) {
            deathShown = true;
            setScreen(new DeathScreen(Component.translatable("death.attack.generic", player.getDisplayName()), false));
        } else if (!dead && deathShown) {
            deathShown = false;
            if (screen instanceof DeathScreen) setScreen(null);
        }
    }

    // slots backed by the player's inventory follow it already; the others (and the carried stack) are copied
    private static void copySlots(AbstractContainerMenu mine, AbstractContainerMenu theirs) {
        for (int i = 0; i < mine.slots.size() && i < theirs.slots.size(); i++) {
            Slot slot = mine.slots.get(i);
            if (slot.container instanceof Inventory) continue;
            ItemStack s = theirs.slots.get(i).getItem();
            if (!ItemStack.matches(slot.getItem(), s)) slot.set(s.copy());
        }
        if (!ItemStack.matches(mine.getCarried(), theirs.getCarried())) mine.setCarried(theirs.getCarried().copy());
    }

    /**
     * Host: one client tick: sync from the server, ClientTickEvent.Pre, the look target (hitResult), the open
     * screen's tick or (no screen) the attack/use/inventory keys, the FOV modifier, the client block-entity
     * tickers and particles, ClientTickEvent.Post. The server's entities are not ticked here.
     */
    public void clientTick() {
        syncFromServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (rightClickDelay > 0) rightClickDelay--;
        pick();
        if (screen != null) screen.tick();
        else if (player != null && gameMode != null) handleKeybinds();
        if (player != null) {
            float base = player.getAbilities().flying ? 1.1f : 1.0f;
            fovModifier = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(player, base)).getNewFovModifier();
        }
        if (level != null) {
            level.tickBlockEntities();
            level.tickParticles();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** What the crosshair points at: the nearest entity within 3 blocks, else the block within 4.5 (or a miss). */
    private void pick() {
        hitResult = null;
        if (player == null || level == null) return;
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        HitResult hit = level.clip(new ClipContext(eye, eye.add(look.scale(BLOCK_REACH)), ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
        double best = hit.getType() == HitResult.Type.MISS ? BLOCK_REACH * BLOCK_REACH : hit.getLocation().distanceToSqr(eye);
        Vec3 end = eye.add(look.scale(ENTITY_REACH));
        for (Entity e : level.getEntities(player, new AABB(eye, end).inflate(1.0), x -> !x.isSpectator() && x.isAlive())) {
            AABB box = e.getBoundingBox();
            Optional<Vec3> at = box.clip(eye, end);
            if (eye.x >= box.minX && eye.x <= box.maxX && eye.y >= box.minY && eye.y <= box.maxY
                    && eye.z >= box.minZ && eye.z <= box.maxZ) at = Optional.of(eye);
            if (at.isEmpty()) continue;
            double d = at.get().distanceToSqr(eye);
            if (d < best && d <= ENTITY_REACH * ENTITY_REACH) {
                best = d;
                hit = new EntityHitResult(e, at.get());
            }
        }
        hitResult = hit;
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
    }

    /** Host (attack click): InteractionKeyMappingTriggered for the attack key; no melee or block breaking here. */
    public void startAttack() {
        if (player == null) return;
        InputEvent.InteractionKeyMappingTriggered ev = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        if (ev.shouldSwingHand()) swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Host (use click), per hand: InteractionKeyMappingTriggered for the use key (cancelled: stop); then the
     * entity or block looked at (gameMode.interact / useItemOn); then the held item (gameMode.useItem).
     */
    public void startUseItem() {
        if (player == null || gameMode == null) return;
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered ev = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (ev.isCanceled()) {
                if (ev.shouldSwingHand()) swing(hand);
                return;
            }
            if (hitResult instanceof EntityHitResult eh) {
                InteractionResult r = gameMode.interact(player, eh.getEntity(), hand);
                if (r.consumesAction()) {
                    if (r == InteractionResult.SUCCESS && ev.shouldSwingHand()) swing(hand);
                    return;
                }
            } else if (hitResult instanceof BlockHitResult bh && bh.getType() == HitResult.Type.BLOCK) {
                InteractionResult r = gameMode.useItemOn(player, hand, bh);
                if (r.consumesAction()) {
                    if (r == InteractionResult.SUCCESS && ev.shouldSwingHand()) swing(hand);
                    return;
                }
                if (r == InteractionResult.FAIL) return;
            }
            if (!player.getItemInHand(hand).isEmpty()) {
                InteractionResult r = gameMode.useItem(player, hand);
                if (r.consumesAction()) {
                    if (r == InteractionResult.SUCCESS) swing(hand);
                    return;
                }
            }
        }
    }

    private void swing(InteractionHand hand) {
        player.swing(hand);
        if (serverPlayer != null) serverPlayer.swing(hand);
    }

    /**
     * Host: one frame: RenderFrameEvent.Pre; in a level: camera at the eyes, ComputeFogColor, RenderFog, every
     * entity and block entity with a renderer into a counting buffer (frameBuffers), the live particles
     * (particleVertices), RenderHandEvent per hand
     * (first person) and, unless cancelled, the hand's item through ItemInHandRenderer.renderItem; the HUD layers (gui.drawnLayers); the open screen after ScreenEvent.Render.Pre.
     */
    public GuiGraphics renderFrame() {
        float pt = partialTick;
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        GuiGraphics g = new GuiGraphics(guiWidth(), guiHeight());
        frameBuffers = new MultiBufferSource.Counting();
        renderedEntities.clear();
        renderedBlockEntities.clear();
        renderedHands.clear();
        renderedHeldItems.clear();
        particleVertices.clear();
        if (level != null && player != null) {
            Camera camera = gameRenderer.getMainCamera();
            camera.setup(new Vec3(Mth.lerp(pt, player.xOld, player.getX()),
                    Mth.lerp(pt, player.yOld, player.getY()) + player.getEyeHeight(),
                    Mth.lerp(pt, player.zOld, player.getZ())), player.getViewYRot(pt), player.getViewXRot(pt));
            entityRenderDispatcher.camera = camera;
            ViewportEvent.ComputeFogColor fc = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(0.753f, 0.847f, 1.0f));
            fogColor = new float[]{fc.getRed(), fc.getGreen(), fc.getBlue()};
            float far = options.renderDistance * 16f, near = far - Mth.clamp(far / 10f, 4f, 64f);
            ViewportEvent.RenderFog rf = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(near, far));
            fogNear = rf.isCanceled() ? rf.getNearPlaneDistance() : near;
            fogFar = rf.isCanceled() ? rf.getFarPlaneDistance() : far;
            renderLevel(camera.getPosition(), pt);
            for (Particle p : level.particles) p.render(countingParticleVertices(p.getRenderType()), camera, pt);
            if (options.getCameraType().isFirstPerson() && !player.isSpectator())
                for (InteractionHand hand : InteractionHand.values())
                    if (!NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, player.getItemInHand(hand), pt)).isCanceled()) {
                        renderedHands.add(hand);
                        boolean left = hand == InteractionHand.OFF_HAND;
                        gameRenderer.itemInHandRenderer.renderItem(player, player.getItemInHand(hand), left
                                ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                                left, new PoseStack(), frameBuffers, FULL_BRIGHT);
                    }
        }
        if (level != null) gui.render(g, timer);
        if (screen != null) {
            int mx = (int) mouseX, my = (int) mouseY;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mx, my, pt)).isCanceled())
                screen.render(g, mx, my, pt);
        }
        frameGui = g;
        return g;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderLevel(Vec3 cam, float pt) {
        PoseStack pose = new PoseStack();
        for (Entity e : level.allEntities()) {
            if (e == player && options.getCameraType().isFirstPerson()) continue;
            EntityRenderer<? super Entity> r = entityRenderDispatcher.getRenderer(e);
            if (r == null) continue;
            pose.pushPose();
            pose.translate(Mth.lerp(pt, e.xOld, e.getX()) - cam.x, Mth.lerp(pt, e.yOld, e.getY()) - cam.y,
                    Mth.lerp(pt, e.zOld, e.getZ()) - cam.z);
            r.render(e, Mth.lerp(pt, e.yRotO, e.getYRot()), pt, pose, frameBuffers, FULL_BRIGHT);
            pose.popPose();
            renderedEntities.add(e);
        }
        for (BlockEntity be : level.allBlockEntities()) {
            BlockEntityRenderer r = blockEntityRenderers.get(be.getType());
            if (r == null) continue;
            BlockPos p = be.getBlockPos();
            double d = cam.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
            if (!r.shouldRenderOffScreen(be) && d > (double) r.getViewDistance() * r.getViewDistance()) continue;
            pose.pushPose();
            pose.translate(p.getX() - cam.x, p.getY() - cam.y, p.getZ() - cam.z);
            r.render(be, pt, pose, frameBuffers, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            pose.popPose();
            renderedBlockEntities.add(be);
        }
    }

    private com.mojang.blaze3d.vertex.VertexConsumer countingParticleVertices(ParticleRenderType type) {
        return new com.mojang.blaze3d.vertex.VertexConsumer() {
            public com.mojang.blaze3d.vertex.VertexConsumer addVertex(float x, float y, float z) {
                particleVertices.merge(type, 1, Integer::sum);
                return this;
            }
            public com.mojang.blaze3d.vertex.VertexConsumer setColor(int r, int g, int b, int a) { return this; }
            public com.mojang.blaze3d.vertex.VertexConsumer setUv(float u, float v) { return this; }
            public com.mojang.blaze3d.vertex.VertexConsumer setOverlay(int overlay) { return this; }
            public com.mojang.blaze3d.vertex.VertexConsumer setLight(int light) { return this; }
            public com.mojang.blaze3d.vertex.VertexConsumer setNormal(float x, float y, float z) { return this; }
        };
    }

    /** Host: runs the registered reload listeners (the game does on start and on every resource reload). */
    public void reloadResources() {
        for (ResourceManagerReloadListener l : reloadListeners) l.onResourceManagerReload(getResourceManager());
    }

    // ---- host: input, as a player acts ----

    /** Host: sets the look of the client player and its server player. */
    public void setLook(float yRot, float xRot) {
        player.setLook(yRot, xRot);
        pick();
    }

    /** Host: turns both players to look at the point. */
    public void lookAt(double x, double y, double z) {
        Vec3 eye = player.getEyePosition();
        double dx = x - eye.x, dy = y - eye.y, dz = z - eye.z;
        float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        setLook(Mth.wrapDegrees(yRot), xRot);
    }

    /** Host: the mouse moved by (dx, dy) pixels in game: CalculatePlayerTurnEvent, then the client's look turns (the next tick sends it to the server). */
    public void turnPlayer(double dx, double dy) {
        double sens = NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(options.sensitivity)).getMouseSensitivity();
        double f = sens * 0.6 + 0.2, k = f * f * f * 8.0;
        float dy0 = (float) (dx * k * 0.15), dx0 = (float) (dy * k * 0.15);
        float xRot = Mth.clamp(player.getXRot() + dx0, -90f, 90f);
        player.xRotO += xRot - player.getXRot();
        player.yRotO += dy0;
        player.setXRot(xRot);
        player.setYRot(player.getYRot() + dy0);
    }

    /** Host: a mouse button (0 left, 1 right) pressed or released: on the open screen at (mouseX, mouseY), else the attack/use key. */
    public void mouseButton(int button, boolean down) {
        if (screen != null) {
            if (down) {
                heldButton = button;
                screen.mouseClicked(mouseX, mouseY, button);
            } else {
                heldButton = -1;
                if (screen != null) screen.mouseReleased(mouseX, mouseY, button);
            }
            return;
        }
        if (button == 0) options.keyAttack.setDown(down);
        else if (button == 1) options.keyUse.setDown(down);
    }

    /** Host: the mouse moved to (x, y) in GUI coordinates; drags on the open screen while a button is held. */
    public void mouseMove(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null && heldButton >= 0) screen.mouseDragged(x, y, heldButton, dx, dy);
    }

    /** Host: move to (x, y), press and release the button there. */
    public void click(double x, double y, int button) {
        mouseMove(x, y);
        mouseButton(button, true);
        mouseButton(button, false);
    }

    /** Host: the wheel: scrolls the open screen, else changes the hotbar slot. */
    public void mouseScroll(double amount) {
        if (screen != null) {
            screen.mouseScrolled(mouseX, mouseY, 0, amount);
        } else if (player != null && amount != 0) {
            int s = player.getInventory().selected - (int) Math.signum(amount);
            selectHotbarSlot(Math.floorMod(s, 9));
        }
    }

    /** Host: a keyboard key (GLFW code) pressed: to the open screen, else it presses the key mappings bound to it. */
    public void keyPress(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        for (KeyMapping k : options.keyMappings) if (k.matches(keyCode, 0)) k.setDown(true);
    }

    public void keyRelease(int keyCode) {
        for (KeyMapping k : options.keyMappings) if (k.matches(keyCode, 0)) k.setDown(false);
    }

    /** Host: selects the hotbar slot (0..8) on the client and the server. */
    public void selectHotbarSlot(int slot) {
        player.getInventory().selected = slot;
        if (serverPlayer != null) serverPlayer.getInventory().selected = slot;
    }
}
