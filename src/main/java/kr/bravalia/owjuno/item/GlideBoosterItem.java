/*
 * A wearable glide booster whose GeckoLib animation follows whether the wearer's glide boost is
 * active. animationPredicate reads an entity id attached under ENTITY_ID and asks the static
 * clientActiveResolver about it. createGeoRenderer installs ClientGlideBoostController::isActive
 * as that resolver, and until then the resolver answers false, so the booster stays closed. The
 * constructor flag only selects the tooltip text.
 */
package kr.bravalia.owjuno.item;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;
import java.util.function.IntPredicate;

import kr.bravalia.owjuno.client.ClientGlideBoostController;
import kr.bravalia.owjuno.client.GlideBoosterArmorRenderer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public final class GlideBoosterItem extends Item implements GeoItem {
	/**
	 * Render data key carrying the wearer's entity id; when it is absent, the predicate treats the
	 * booster as inactive.
	 */
	public static final DataTicket<Integer> ENTITY_ID = DataTicket.create("owjuno_glide_entity_id", Integer.class);
	private static final RawAnimation CLOSED = RawAnimation.begin().thenLoop("Close_Looping");
	/**
	 * Opening plays Start once, then loops; closing plays Close once, then settles into the closed
	 * loop.
	 */
	private static final RawAnimation ACTIVE = RawAnimation.begin().thenPlay("Start").thenLoop("looping");
	private static final RawAnimation CLOSING = RawAnimation.begin().thenPlay("Close").thenLoop("Close_Looping");
	/**
	 * Shared by every instance and every wearer; the default answers false for any id.
	 */
	private static IntPredicate clientActiveResolver = entityId -> false;

	private final boolean hasPulsarTorpedoes;
	private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

	public GlideBoosterItem(Properties properties, boolean hasPulsarTorpedoes) {
		super(properties);
		this.hasPulsarTorpedoes = hasPulsarTorpedoes;
	}

	public static void setClientActiveResolver(IntPredicate resolver) {
		clientActiveResolver = resolver;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// A transition time of 0 switches animations without blending.
		controllers.add(new AnimationController<>("glide_booster_controller", 0, this::animationPredicate));
	}

	private PlayState animationPredicate(AnimationTest<GlideBoosterItem> state) {
		Integer entityId = state.getData(ENTITY_ID);
		boolean active = entityId != null && clientActiveResolver.test(entityId);
		AnimationController<GlideBoosterItem> controller = state.controller();
		// The constants are single static objects, so == tells which one is playing. Being active
		// selects ACTIVE, and leaving ACTIVE plays CLOSING. A CLOSING or CLOSED animation already
		// in place keeps running, and CLOSED is set only when nothing has played yet.
		RawAnimation current = controller.getCurrentRawAnimation();
		if (active) {
			controller.setAnimation(ACTIVE);
		} else if (current == ACTIVE) {
			controller.setAnimation(CLOSING);
		} else if (current == null) {
			controller.setAnimation(CLOSED);
		}
		return PlayState.CONTINUE;
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return animationCache;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		// The resolver is installed when renderers are created, not when the item is constructed.
		setClientActiveResolver(ClientGlideBoostController::isActive);
		consumer.accept(new GeoRenderProvider() {
			private GlideBoosterArmorRenderer<?> renderer;

			@Override
			public GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack stack, EquipmentSlot slot) {
				// One renderer is created on first request and reused for every stack and slot
				// this provider is asked about.
				if (this.renderer == null) {
					this.renderer = new GlideBoosterArmorRenderer<>();
				}
				return this.renderer;
			}
		});
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
		// The description line is added before whatever the superclass appends.
		tooltip.accept(Component.translatable(hasPulsarTorpedoes ? "tooltip.owjuno.glide_booster_plus.description" : "tooltip.owjuno.glide_booster.description").withStyle(ChatFormatting.GRAY));
		super.appendHoverText(stack, context, display, tooltip, flag);
	}
}
