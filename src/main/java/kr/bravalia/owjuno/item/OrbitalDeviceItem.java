package kr.bravalia.owjuno.item;

import net.minecraft.world.item.Item;

/**
 * Offhand device that casts both the hyper ring and the orbital ray; the managers and the HUD match
 * it by its registry entry, so it needs no behaviour of its own.
 */
public final class OrbitalDeviceItem extends Item {
	/**
	 * Only passes the properties through; nothing is overridden.
	 */
	public OrbitalDeviceItem(Properties properties) {
		super(properties);
	}
}
