// Stand-in for Mojang's class com.mojang.brigadier.CommandDispatcher: the command tree; parses a line and runs it.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // walks the tree word by word (literals tried before arguments) and runs the last node's command
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        // A leading slash is skipped here, but Brigadier's own dispatcher does not strip one, so
        // there "/say" does not match the literal say.
        if (reader.canRead() && reader.peek() == '/') reader.read();
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
                reader.read();
            }
            CommandNode<S> next = null;
            String why = null;
            // The first child that parses wins, and a later failing word never backtracks into its
            // siblings, whereas Brigadier tries every fitting child and keeps the best parse.
            for (CommandNode<S> child : ordered(node)) {
                if (!child.canUse(source)) continue;
                int start = reader.getCursor();
                Map<String, Object> tried = new HashMap<>(args);
                boolean ok;
                try {
                    ok = child.parse(reader, tried);
                } catch (CommandSyntaxException | RuntimeException e) {
                    ok = false;
                    why = e.getMessage();
                }
                if (ok && (!reader.canRead() || reader.peek() == ' ')) {
                    next = child;
                    args = tried;
                    break;
                }
                reader.setCursor(start);
            }
            if (next == null)
                throw new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor() + ": " + input
                        + (why == null ? "" : " (" + why + ")"));
            node = next;
        }
        if (node == root || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    private List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof ArgumentCommandNode)) list.add(c);
        for (CommandNode<S> c : node.getChildren()) if (c instanceof ArgumentCommandNode) list.add(c);
        return list;
    }
}
