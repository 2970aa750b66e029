// Stand-in for the game (Minecraft).
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class EquipmentAssets {
    /** The registry key equipment asset keys are made under. */
    public static final ResourceKey<Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));
    public static final ResourceKey<EquipmentAsset> LEATHER = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("leather"));

    private EquipmentAssets() {
    }
}
