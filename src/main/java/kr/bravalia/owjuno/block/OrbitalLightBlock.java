/*
 * An invisible, non-colliding, air-like light source whose brightness is its LEVEL property. Once
 * a tick is scheduled at its position, each tick asks OrbitalRayManager whether the position is
 * still lit. If it is, the block reschedules itself SAFETY_CHECK_TICKS later; if not, it removes
 * itself, so a light left behind lasts at most that long after the check fails.
 */
package kr.bravalia.owjuno.block;

import kr.bravalia.owjuno.ability.OrbitalRayManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class OrbitalLightBlock extends Block {
	public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
	public static final int SAFETY_CHECK_TICKS = 12;

	public OrbitalLightBlock(BlockBehaviour.Properties properties) {
		// Negative hardness makes the block unbreakable by mining, and the very large resistance
		// keeps explosions from clearing it. replaceable and air let other blocks be placed
		// straight into its space.
		super(properties
				.replaceable()
				.noCollision()
				.noOcclusion()
				.air()
				.lightLevel(state -> state.getValue(LEVEL))
				.strength(-1.0F, 3_600_000.0F));
		registerDefaultState(stateDefinition.any().setValue(LEVEL, 15));
	}

	public BlockState stateForLevel(int lightLevel) {
		// Clamps the level into 1..15, so a light never gets level 0, e.g. 0 becomes 1 and 20
		// becomes 15.
		return defaultBlockState().setValue(LEVEL, Mth.clamp(lightLevel, 1, 15));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (OrbitalRayManager.isLightPositionActive(level, pos)) {
			level.scheduleTick(pos, this, SAFETY_CHECK_TICKS);
		} else if (state.is(this)) {
			level.removeBlock(pos, false);
		}
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LEVEL);
	}
}
