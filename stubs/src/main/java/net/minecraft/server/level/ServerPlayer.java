// Stand-in for the game's class net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** A player on the server. Keeps every message sent to it; opened menus go to the client through {@link #clientMenus}. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** A message shown to the player: chat, or the action bar above the hotbar. */
    public record Message(Component text, boolean actionBar) {
    }

    /** Host hook: the client side of menus (the "open screen" and "close" packets). */
    public interface ClientMenus {
        void open(ServerPlayer owner, MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf extra);

        default void close(ServerPlayer owner, int id) {
        }
    }

    /** Null: no client. */
    public static ClientMenus clientMenus;

    public final List<Message> received = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        received.add(new Message(message, false));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        received.add(new Message(message, actionBar));
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    /**
     * Closes an open menu, builds the provider's menu with the next container id (1..100), makes it
     * the open menu and tells the client (with the extra data written for it).
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        if (clientMenus != null) clientMenus.open(this, menu.getType(), containerCounter, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != inventoryMenu && clientMenus != null) clientMenus.close(this, containerMenu.containerId);
        super.closeContainer();
    }
}
