// Stand-in for Forge.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;

/** Base of the events about one level. */
public class LevelEvent {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static final class Unload extends LevelEvent {
        public Unload(Level level) { super(level); }
    }
}
