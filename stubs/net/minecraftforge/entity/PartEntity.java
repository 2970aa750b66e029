// Stand-in for Forge.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** One piece of a multipart entity; damage and healing resolve on its parent. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    protected PartEntity(EntityType<?> type, T parent) {
        super(type, parent.level());
        this.parent = parent;
    }

    public T getParent() { return parent; }
}
