// Stand-in for Mojang's class com.mojang.brigadier.context.CommandContext: source and parsed arguments of a run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // For a primitive class this stub skips the type check, whereas Brigadier maps it to its
        // wrapper class and checks that.
        if (!clazz.isPrimitive() && !clazz.isInstance(v))
            throw new IllegalArgumentException("Argument '" + name + "' is " + v.getClass() + ", not " + clazz);
        @SuppressWarnings("unchecked") V r = (V) v;
        return r;
    }
}
