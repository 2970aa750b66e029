// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The game blocks the host and the mod use. */
public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noCollision().air().replaceable()) {
        @Override public String toString() { return "minecraft:air"; }
    };
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)) {
        @Override public String toString() { return "minecraft:stone"; }
    };
    public static final Block SNOW = new SnowLayerBlock(BlockBehaviour.Properties.of().replaceable().strength(0.1F)) {
        @Override public String toString() { return "minecraft:snow"; }
    };

    private Blocks() {
    }
}
