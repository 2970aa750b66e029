// Stand-in for the game (Minecraft).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world: every position below y = 0 is stone unless set otherwise, above is air unless
 * placed. Holds entities by id, placed blocks, scheduled block ticks and the game time.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    public final RandomSource random = RandomSource.create();
    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.clientSide = clientSide;
        this.dimension = dimension;
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MAX_Y; }
    /**
     * This is always true here, since the flat world has no unloaded parts; in the game it is
     * false where the chunk at pos is not loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    // ---- entities ----

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    /** Adds the entity under its id (replacing any entity with the same id). */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        // A second entity with the same id replaces the first, and a repeated UUID is accepted;
        // the game's server level refuses an entity whose UUID is already present.
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Host hook: every entity of this level (snapshot copy). */
    public List<Entity> allEntities() { return new ArrayList<>(entities.values()); }

    /** Host hook: drops the entity from this level at once. */
    public void removeEntityNow(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    /** Host hook: re-files an entity whose id changed. */
    public void reindexEntity(int oldId, Entity entity) {
        if (entities.remove(oldId, entity)) entities.put(entity.getId(), entity);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) result.add(typed);
            }
        }
        return result;
    }

    public List<? extends Player> players() {
        List<Player> result = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && !player.isRemoved()) result.add(player);
        }
        return result;
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return pos.getY() < 0 && pos.getY() >= MIN_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * The flags are ignored here, so no neighbour updates, shape updates or client sync happen; in
     * the game these flag bits control them.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) return false;
        if (getBlockState(pos).equals(state)) return false;
        blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // This always sets air and ignores isMoving; the game puts in the block of the fluid at
        // pos, so a waterlogged block leaves its water behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Runs block.tick after delay ticks if the block is still there; ignored if one is already pending. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        for (ScheduledTick tick : scheduledTicks) {
            if (tick.pos.equals(pos) && tick.block == block) return;
        }
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + Math.max(1, delay)));
    }

    /** Host hook: true if a tick for this block is pending at pos. */
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick tick : scheduledTicks) {
            if (tick.pos.equals(pos) && tick.block == block) return true;
        }
        return false;
    }

    /** Host hook: game time + 1, then runs the block ticks now due (server levels only). */
    public void tickTime() {
        gameTime++;
        if (!(this instanceof ServerLevel serverLevel)) return;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.dueTime <= gameTime) {
                due.add(tick);
                it.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos);
            if (state.is(tick.block)) tick.block.tick(state, serverLevel, tick.pos, random);
        }
    }

    /** Collision boxes (world coordinates) of the blocks overlapping the box. */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> result = new ArrayList<>();
        int x0 = Mth.floor(box.minX), x1 = Mth.floor(box.maxX);
        int y0 = Math.max(MIN_Y, Mth.floor(box.minY)), y1 = Math.min(MAX_Y, Mth.floor(box.maxY));
        int z0 = Mth.floor(box.minZ), z1 = Mth.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    double h = state.getBlock().collisionHeight(state);
                    if (h > 0.0) {
                        AABB cell = new AABB(x, y, z, x + 1, y + h, z + 1);
                        if (cell.intersects(box)) result.add(cell);
                    }
                }
            }
        }
        return result;
    }

    /** First block collision box the ray enters, walking the cells it crosses; MISS at the end point otherwise. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        if (from.equals(to)) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        }
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.x) : (from.x - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.y) : (from.y - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.z) : (from.z - z));
        int guard = 0;
        while (guard++ < 100_000) {
            if (y >= MIN_Y && y <= MAX_Y) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = getBlockState(pos);
                double h = state.getBlock().collisionHeight(state);
                if (h > 0.0) {
                    AABB cell = new AABB(x, y, z, x + 1, y + h, z + 1);
                    if (guard == 1 && cell.contains(from)) {
                        // The ray starts inside a collision box: it is hit at once.
                        return new BlockHitResult(from, Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z), pos, true);
                    }
                    BlockHitResult hit = AABB.clip(List.of(new AABB(0, 0, 0, 1, h, 1)), from, to, pos);
                    if (hit != null) return hit;
                }
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z), BlockPos.containing(to));
    }

    // ---- sounds and particles: nothing is played or drawn ----

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
