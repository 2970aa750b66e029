// Stand-in for the game (Minecraft).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/** Base of blocks; holds the block properties. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** The properties this block was made with. */
    public Properties properties() { return properties; }

    /** Block settings. */
    public static class Properties {
        private ResourceKey<Block> id;
        private boolean hasCollision = true;
        private boolean isAir;

        protected Properties() {
        }

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        /**
         * replaceable, noOcclusion, lightLevel and strength only return this here; in the game
         * they set replaceability, occlusion, light emission, hardness and blast resistance.
         */
        public Properties replaceable() { return this; }
        public Properties noCollision() { this.hasCollision = false; return this; }
        public Properties noOcclusion() { return this; }
        public Properties air() { this.isAir = true; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { return this; }
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }
        public Properties strength(float strength) { return strength(strength, strength); }

        public ResourceKey<Block> id() { return id; }
        public boolean hasCollision() { return hasCollision; }
        public boolean isAir() { return isAir; }
    }
}
