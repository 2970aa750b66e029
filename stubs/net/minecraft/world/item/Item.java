// Stand-in for the game (Minecraft).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** An item type: its id and default data components, plus the hooks items override. */
public class Item {
    final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Item id not set");
        }
        this.id = properties.id;
        this.components = Map.copyOf(properties.components);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        return "item." + id.location().getNamespace() + "." + id.location().getPath();
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    /**
     * Always false here; the game's item shows the bar once the stack is damaged.
     */
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    public int getBarWidth(ItemStack stack) {
        return 13;
    }

    public int getBarColor(ItemStack stack) {
        return 0xFFFFFF;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    /** Forge: hands the item's client extensions to the consumer; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        return id.location().toString();
    }

    /** What a tooltip may look up; nothing here. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /**
         * Ignored here, while the game's properties record the limit as a max stack size
         * component.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }

        /**
         * Ignored too; the game's properties store it as the item's attribute modifiers component.
         */
        public Properties attributes(ItemAttributeModifiers attributes) {
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
