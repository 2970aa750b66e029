package kr.bravalia.owjuno.item;

import java.util.function.Consumer;

import kr.bravalia.owjuno.client.MartianOverbootsClientExtensions;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The worn overboots; the double jump and slow fall look for this item in the feet slot.
 */
public final class MartianOverbootsItem extends Item {
	public MartianOverbootsItem(Properties properties) {
		super(properties);
	}

	/**
	 * Forge client extension hook used to supply the worn overboots model.
	 */
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		// A new extensions object is handed over here, so the worn model comes through it rather
		// than through this item class.
		consumer.accept(new MartianOverbootsClientExtensions());
	}
}
