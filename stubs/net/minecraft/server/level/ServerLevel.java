// Stand-in for the game (Minecraft).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The server's side of a dimension. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
        server.addLevel(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The server's players that are in this level. */
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }
}
