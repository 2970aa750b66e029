/*
 * Item renderer for the mediblaster, built on a new MediblasterModel so GeckoLib loads that
 * model's resource locations.
 */
package kr.bravalia.owjuno.client.renderer;

import com.geckolib.renderer.GeoItemRenderer;

import kr.bravalia.owjuno.client.model.MediblasterModel;
import kr.bravalia.owjuno.item.MediblasterItem;

public final class MediblasterRenderer extends GeoItemRenderer<MediblasterItem> {
	public MediblasterRenderer() {
		super(new MediblasterModel());
	}
}
