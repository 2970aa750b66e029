// Stand-in for the game (Minecraft).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category and box size. */
public class EntityType<T extends Entity> {
    /** Players: 0.6 x 1.8, eyes at 1.62 (no factory; players are made by their own constructors). */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, 1.62F, null);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final ResourceKey<EntityType<?>> key;
    private boolean summonable = true;
    private boolean serialize = true;
    private boolean fireImmune;
    private int clientTrackingRange = 5;

    /** Host hook: a type without registration (the host's own test mobs). */
    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.key = key;
    }

    /** Makes a new entity of this type in the level (null without a factory). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    public ResourceKey<EntityType<?>> key() { return key; }
    public boolean canSummon() { return summonable; }
    public boolean canSerialize() { return serialize; }
    public boolean fireImmune() { return fireImmune; }
    public int clientTrackingRange() { return clientTrackingRange; }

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
        private boolean summonable = true;
        private boolean serialize = true;
        private boolean fireImmune;
        private int clientTrackingRange = 5;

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

        public Builder<T> eyeHeight(float eyeHeight) { this.eyeHeight = eyeHeight; return this; }
        public Builder<T> noSummon() { this.summonable = false; return this; }
        public Builder<T> noSave() { this.serialize = false; return this; }
        public Builder<T> fireImmune() { this.fireImmune = true; return this; }
        public Builder<T> clientTrackingRange(int range) { this.clientTrackingRange = range; return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            EntityType<T> type = new EntityType<>(factory, category, width, height, eyeHeight != null ? eyeHeight : height * 0.85F, key);
            type.summonable = summonable;
            type.serialize = serialize;
            type.fireImmune = fireImmune;
            type.clientTrackingRange = clientTrackingRange;
            return type;
        }
    }
}
