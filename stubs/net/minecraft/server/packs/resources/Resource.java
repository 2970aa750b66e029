// Stand-in for the game (Minecraft).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/** One file from the game's resources: here a file on the classpath. */
public final class Resource {
    private final String path;

    private Resource(String path) {
        this.path = path;
    }

    /** Host hook: the classpath file at this path (e.g. "assets/ns/models/x.json"), empty when absent. */
    public static Optional<Resource> fromClasspath(String path) {
        return Resource.class.getClassLoader().getResource(path) == null ? Optional.empty() : Optional.of(new Resource(path));
    }

    public InputStream open() throws IOException {
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Missing resource " + path);
        }
        return in;
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
