// Stand-in for the game (Minecraft).
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Free-form data on a stack: a tag that is copied on the way in and out, so the value never changes. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    /** Edits a copy of the stack's tag and stores the result back on the stack. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag edited = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(edited);
        // Stores even an empty tag. The game removes the component instead.
        stack.set(type, new CustomData(edited));
    }
}
