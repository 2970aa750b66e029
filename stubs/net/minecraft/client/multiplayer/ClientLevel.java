// Stand-in for the game (Minecraft).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The client's copy of a level: its own entities (the local player, client-only visuals) and,
 * through {@link #serverView}, the server level's entities seen by id.
 */
public class ClientLevel extends Level {
    /**
     * Host hook: the server level this client mirrors in the one-JVM world, or null. Entities not
     * held here are looked up there; an id held here hides the server entity with that id.
     */
    public Level serverView;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** Adds an entity under its id (client-only entities use negative ids). */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    /** Blocks are the server level's, as the game's block updates would keep them. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverView == null ? super.getBlockState(pos) : serverView.getBlockState(pos);
    }

    @Override
    public Entity getEntity(int id) {
        Entity entity = super.getEntity(id);
        // Falls back to the server level here; the game's ClientLevel finds only the entities it
        // holds.
        return entity != null || serverView == null ? entity : serverView.getEntity(id);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>(super.getEntitiesOfClass(type, box, predicate));
        if (serverView != null) {
            Set<Integer> ids = localIds();
            for (T entity : serverView.getEntitiesOfClass(type, box, predicate)) {
                if (!ids.contains(entity.getId())) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    private Set<Integer> localIds() {
        Set<Integer> ids = new HashSet<>();
        for (Entity entity : allEntities()) {
            ids.add(entity.getId());
        }
        return ids;
    }
}
