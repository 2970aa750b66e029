// Stand-in for Forge.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Client-side hooks an item supplies through {@code Item.initializeClient}; the host reads them when drawing players. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** Arm pose for the hand holding the stack, or null to keep the usual pose. */
    default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        return null;
    }

    /** Model drawn for the worn stack in that slot; the default keeps the wearer's own model. */
    default Model getGenericArmorModel(HumanoidRenderState renderState, ItemStack itemStack, EquipmentSlot equipmentSlot,
            HumanoidModel<?> original) {
        return original;
    }
}
