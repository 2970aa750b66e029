package kr.bravalia.owjuno.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A crafting ingredient with no use of its own; one class serves every component, each with its
 * own tooltip key.
 */
public final class CraftingComponentItem extends Item {
	/**
	 * A translation key, not text, so the tooltip follows the client's language.
	 */
	private final String tooltipKey;

	public CraftingComponentItem(Properties properties, String tooltipKey) {
		super(properties);
		this.tooltipKey = tooltipKey;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
		// Added before the base lines, so the description sits directly under the item name, as
		// the tab test expects.
		tooltip.accept(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
		super.appendHoverText(stack, context, display, tooltip, flag);
	}
}
