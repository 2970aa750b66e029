/*
 * Points GeckoLib at the mediblaster's geometry, texture and animation files, all in the owjuno
 * namespace; each method returns one fixed location whatever render state or item instance it is
 * given.
 */
package kr.bravalia.owjuno.client.model;

import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import kr.bravalia.owjuno.item.MediblasterItem;

import net.minecraft.resources.Identifier;

public final class MediblasterModel extends GeoModel<MediblasterItem> {
	@Override
	public Identifier getModelResource(GeoRenderState renderState) {
		return Identifier.fromNamespaceAndPath("owjuno", "mediblaster");
	}

	@Override
	public Identifier getTextureResource(GeoRenderState renderState) {
		return Identifier.fromNamespaceAndPath("owjuno", "textures/item/mediblaster.png");
	}

	@Override
	public Identifier getAnimationResource(MediblasterItem animatable) {
		return Identifier.fromNamespaceAndPath("owjuno", "mediblaster");
	}
}
