// Stand-in for the game (Minecraft).
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.equipment.Equippable;

/** The data component types the mod uses. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");

    private DataComponents() {
    }
}
