// Stand-in for the game (Minecraft).
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** The player's humanoid model. */
public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public PlayerModel(ModelPart root) {
        // No sleeves, pants or jacket.
        super(root);
    }

    /** Host hook: a player model with the usual humanoid layout. */
    public static PlayerModel createDefault() {
        return new PlayerModel(createDefaultRoot());
    }
}
