// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category and box size. */
public class EntityType<T extends Entity> {
    /** Players: 0.6 x 1.8, eyes at 1.62 (no factory; players are made by their own constructors). */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, 1.62F, null);

    private final float width;
    private final float height;
    private final float eyeHeight;
    private final ResourceKey<EntityType<?>> key;

    /** Host hook: a type without registration (the host's own test mobs). */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight, ResourceKey<EntityType<?>> key) {
        // The factory and category are not stored, so this type cannot create entities, unlike the
        // game's EntityType.
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.key = key;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return key != null ? String.valueOf(key) : "EntityType[" + width + "x" + height + "]"; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Builds an entity type. */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * These four keep nothing; in the game they block summoning, skip saving, grant fire
         * immunity and set the tracking range.
         */
        public Builder<T> noSummon() { return this; }
        public Builder<T> noSave() { return this; }
        public Builder<T> fireImmune() { return this; }
        public Builder<T> clientTrackingRange(int range) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            EntityType<T> type = new EntityType<>(factory, category, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, key);
            return type;
        }
    }
}
