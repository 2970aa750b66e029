// Stand-in for GeckoLib.
package com.geckolib.animatable.client;

import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** The client renderers an item hands over (see GeckoLibUtil.getRenderProvider). */
public interface GeoRenderProvider {
    default GeoItemRenderer<?> getGeoItemRenderer() {
        return null;
    }

    default GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack stack, EquipmentSlot slot) {
        return null;
    }
}
