package kr.bravalia.owjuno.item;

import net.minecraft.world.item.Item;

/**
 * Offhand device that casts the hyper ring; the managers and the HUD match it by its registry
 * entry, so it needs no behaviour of its own.
 */
public final class HyperRingLauncherItem extends Item {
	/**
	 * Only passes the properties through; nothing is overridden.
	 */
	public HyperRingLauncherItem(Properties properties) {
		super(properties);
	}
}
