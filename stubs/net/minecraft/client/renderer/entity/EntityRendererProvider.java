// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What renderers are built with. */
    class Context {
        /**
         * Unlike the game's context, this keeps nothing.
         */
        public Context(EntityRenderDispatcher entityRenderDispatcher) {
        }
    }
}
