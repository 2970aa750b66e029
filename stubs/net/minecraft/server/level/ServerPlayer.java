// Stand-in for the game (Minecraft).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

/** A player on the server; joins the server's player list when made. */
public class ServerPlayer extends Player {
    /** Host hook: every message sent to this player, chat and action bar alike, in order. */
    public final List<Component> receivedMessages = new ArrayList<>();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        server.getPlayerList().addPlayer(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /** overlay: shown on the action bar instead of the chat; kept the same way. */
    public void sendSystemMessage(Component message, boolean overlay) {
        // Only recorded, overlay ignored; the game sends it to the client.
        receivedMessages.add(message);
    }
}
