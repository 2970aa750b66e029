// Stand-in for Forge.
package net.minecraftforge.client.event;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Posted after the local player's movement input is read from the keys; listeners may change it. */
public final class MovementInputUpdateEvent extends PlayerEvent {
    private final ClientInput input;

    public MovementInputUpdateEvent(Player player, ClientInput input) {
        super(player);
        this.input = input;
    }

    public ClientInput getInput() { return input; }
}
