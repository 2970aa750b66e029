// Stand-in for the game (Minecraft).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }
}
