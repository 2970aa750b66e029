// Stand-in for the game (Minecraft).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls; its movement input is read from the keys each tick. */
public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new ClientInput();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
