/*
 * Supplies the boots armor model to the Forge client item hooks. One model is loaded on the first
 * request and reused afterwards. Each request points it at the caller's humanoid model before
 * returning it, so its legs follow that wearer.
 */
package kr.bravalia.owjuno.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class MartianOverbootsClientExtensions implements IClientItemExtensions {
    private MartianOverbootsArmorModel model;

    public Model getGenericArmorModel(HumanoidRenderState renderState, ItemStack itemStack,
            EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
        // Loading is deferred to the first request because it reads client resources. A failed
        // load is not retried, since the fallback is non-null.
        if (this.model == null) {
            this.model = MartianOverbootsArmorModel.load();
        }
        this.model.follow(original);
        return this.model;
    }
}
