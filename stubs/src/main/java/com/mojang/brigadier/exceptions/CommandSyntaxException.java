// Stand-in for Mojang's class com.mojang.brigadier.exceptions.CommandSyntaxException: a command line that cannot be run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
