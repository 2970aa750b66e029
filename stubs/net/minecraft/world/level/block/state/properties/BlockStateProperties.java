// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block.state.properties;

/** Shared block state properties. */
public final class BlockStateProperties {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    private BlockStateProperties() {
    }
}
