// Stand-in for the game (Minecraft).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players on the server, in the order they joined. */
public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        // A copy; the game returns its live list.
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** Host hook: a player joins. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Host hook: a player leaves. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }
}
