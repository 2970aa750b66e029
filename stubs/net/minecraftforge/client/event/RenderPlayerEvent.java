// Stand-in for Forge.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** Posted around one player's render (Pre: a listener returning true skips it; Post: after). */
public abstract class RenderPlayerEvent extends PlayerEvent {
    private final AvatarRenderer<AbstractClientPlayer> renderer;
    private final AvatarRenderState renderState;

    /**
     * The pose stack and partial tick are ignored here, while Forge's event keeps them for
     * getPoseStack and getPartialTick.
     */
    protected RenderPlayerEvent(Player player, AvatarRenderer<AbstractClientPlayer> renderer, AvatarRenderState renderState,
            PoseStack poseStack, float partialTick) {
        super(player);
        this.renderer = renderer;
        this.renderState = renderState;
    }

    public AvatarRenderer<AbstractClientPlayer> getRenderer() { return renderer; }

    public AvatarRenderState getRenderState() { return renderState; }

    public static final class Pre extends RenderPlayerEvent {
        public Pre(Player player, AvatarRenderer<AbstractClientPlayer> renderer, AvatarRenderState renderState, PoseStack poseStack, float partialTick) {
            super(player, renderer, renderState, poseStack, partialTick);
        }
    }

    public static final class Post extends RenderPlayerEvent {
        public Post(Player player, AvatarRenderer<AbstractClientPlayer> renderer, AvatarRenderState renderState, PoseStack poseStack, float partialTick) {
            super(player, renderer, renderState, poseStack, partialTick);
        }
    }
}
