// Stand-in for the game's class net.minecraft.server.level.ServerPlayer: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;

/** A player on the server. Keeps every message sent to it and the last menu asked to open, for the host. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** A message shown to the player: chat, or the action bar above the hotbar. */
    public record Message(Component text, boolean actionBar) {
    }

    public final List<Message> received = new ArrayList<>();
    /** The provider of the last openMenu call (phase 2 builds the menu from it). */
    public MenuProvider openedMenu;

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
        openedMenu = provider;
        return OptionalInt.empty();
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return openMenu(provider);
    }
}
