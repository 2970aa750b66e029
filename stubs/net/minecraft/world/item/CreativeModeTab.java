// Stand-in for the game (Minecraft).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A creative inventory tab: title, icon and the items its generator lists. */
public final class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Runs the generator (as opening the tab does) and returns what it listed, in order. */
    public List<ItemStack> getDisplayItems() {
        // Runs the generator on each call, while the game's tab returns contents built beforehand.
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(false), items::add);
        return items;
    }

    public static final class Builder {
        private DisplayItemsGenerator generator = (parameters, output) -> { };

        /**
         * Title and icon are dropped here; the game's tab keeps both.
         */
        public Builder title(Component title) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(Item item) {
            accept(new ItemStack(item));
        }
    }
}
