// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers are built with. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;

        public Context(EntityRenderDispatcher entityRenderDispatcher) {
            this.entityRenderDispatcher = entityRenderDispatcher;
        }

        /** Host hook: a context on the client's dispatcher. */
        public Context() {
            this(Minecraft.getInstance().getEntityRenderDispatcher());
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    }
}
