// Stand-in for Forge.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Tick events the host posts on {@code BusGroup.DEFAULT} after (Post) each tick. */
public final class TickEvent {
    private TickEvent() {
    }

    public static final class ClientTickEvent {
        private ClientTickEvent() {
        }

        public record Post() {
        }
    }

    public static final class PlayerTickEvent {
        private PlayerTickEvent() {
        }

        public record Post(Player player) {
        }
    }

    public static final class LevelTickEvent {
        private LevelTickEvent() {
        }

        public record Post(Level level) {
        }
    }
}
