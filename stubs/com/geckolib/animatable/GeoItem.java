// Stand-in for GeckoLib.
package com.geckolib.animatable;

import com.geckolib.animatable.client.GeoRenderProvider;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** An animated item; each stack's animation state is kept under the id stored in its custom data. */
public interface GeoItem extends SingletonGeoAnimatable {
    String ID_TAG = "GeckoLibID";
    /** Next stack id; ids start at 1, 0 means "no id". */
    AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Hands the client renderers for this item to the consumer. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }

    /** The stack's id, or 0 when it has none yet. */
    static long getId(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getIntOr(ID_TAG, 0);
    }

    /** The stack's id, assigning a new one on the server when it has none. */
    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        long id = getId(stack);
        if (id == 0) {
            int newId = NEXT_ID.getAndIncrement();
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(ID_TAG, newId));
            id = newId;
        }
        return id;
    }
}
