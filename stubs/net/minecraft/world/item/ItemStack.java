// Stand-in for the game (Minecraft).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

/** A count of one item with data components over the item's defaults. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final int count;
    /** Components set on this stack; a key mapped to null hides the item's default. */
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** The item, or null for the empty stack. */
    public Item getItem() {
        return isEmpty() ? null : item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) {
            return null;
        }
        return (T) (patch.containsKey(type) ? patch.get(type) : item.components.get(type));
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets the component (null removes it) and returns the previous value. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (isEmpty()) {
            return null;
        }
        T previous = get(type);
        patch.put(type, value);
        return previous;
    }

    public boolean isBarVisible() {
        return !isEmpty() && item.isBarVisible(this);
    }

    public int getBarWidth() {
        return item.getBarWidth(this);
    }

    public int getBarColor() {
        return item.getBarColor(this);
    }

    public Component getHoverName() {
        // Ignores any custom name set on the stack, unlike the game.
        return Component.translatable(item.getDescriptionId());
    }

    /** What hovering the stack shows: its name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        if (isEmpty()) {
            return lines;
        }
        lines.add(getHoverName());
        item.appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    @Override
    public String toString() {
        return getCount() + " " + (isEmpty() ? "air" : item);
    }
}
