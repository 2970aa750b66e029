// Stand-in for Forge.
package net.minecraftforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Base of the events about one player. */
public class PlayerEvent {
    private final Player player;

    public PlayerEvent(Player player) { this.player = player; }

    public Player getEntity() { return player; }

    public static final class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static final class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static final class PlayerRespawnEvent extends PlayerEvent {
        /**
         * The end-conquered flag is dropped here, while Forge's event keeps it for isEndConquered.
         */
        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
        }
    }

    public static final class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Both dimension keys are dropped here, while Forge's event keeps them for getFrom and
         * getTo.
         */
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) {
            super(player);
        }
    }

    /** Posted when a player is copied into a new entity (death or returning from the end). */
    public static final class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player original, boolean wasDeath) {
            super(newPlayer);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() { return original; }

        public boolean isWasDeath() { return wasDeath; }
    }

    public static final class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() { return crafting; }
    }
}
