// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

/** Integer property with an inclusive range. */
public final class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name);
        return new IntegerProperty(name, min, max);
    }

    @Override
    public List<Integer> getPossibleValues() { return IntStream.rangeClosed(min, max).boxed().toList(); }
}
