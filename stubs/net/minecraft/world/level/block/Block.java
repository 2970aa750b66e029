// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A kind of block with its states. */
public class Block extends BlockBehaviour {
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /** Scheduled tick; the level calls it when a tick scheduled with Level.scheduleTick is due. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Stand-in: height of the collision box inside the block cell (0 = no collision). */
    public double collisionHeight(BlockState state) { return properties.hasCollision() ? 1.0 : 0.0; }

    @Override
    public String toString() {
        return properties.id() != null ? String.valueOf(properties.id()) : getClass().getSimpleName();
    }
}
