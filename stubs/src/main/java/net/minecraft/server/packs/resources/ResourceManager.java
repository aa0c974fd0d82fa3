// Stand-in for the game's class net.minecraft.server.packs.resources.ResourceManager: looks up resource files by id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    // host: reads assets/<namespace>/<path> from the class path
    ResourceManager CLASSPATH = location -> {
        String name = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ResourceManager.class.getClassLoader();
        if (cl.getResource(name) == null) return Optional.empty();
        ClassLoader loader = cl;
        return Optional.of(() -> {
            InputStream in = loader.getResourceAsStream(name);
            if (in == null) throw new IOException("resource vanished: " + name);
            return in;
        });
    };
}
