// Stand-in for the game (Minecraft).
package net.minecraft.client.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/** Client resources: "ns:path" is read from assets/ns/path on the classpath. */
public class ClasspathResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        return Resource.fromClasspath("assets/" + id.getNamespace() + "/" + id.getPath());
    }
}
