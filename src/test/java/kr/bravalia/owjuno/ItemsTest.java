/*
 * Boots a world with one player, then checks the creative tab's stacks and their tooltip lines in
 * tab order, and that crafting awards advancement criteria only for the item crafted. Tooltips are
 * compared as strings resolved through Component.getString, so they follow the active language
 * file.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import host.Launcher;

import kr.bravalia.owjuno.registry.ModCreativeTabs;
import kr.bravalia.owjuno.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class ItemsTest {
    private static final String COMPONENT = "A crafting component.";
    /**
     * The two booster tooltips share this opening and differ only in their endings, so it has no
     * closing period.
     */
    private static final String BOOSTER = "Worn on the chest. Press Glide Boost to glide for a few seconds";

    @Test
    void creativeTabListsItemsWithTooltips() {
        Launcher host = Launcher.boot();
        host.newWorld();
        host.addPlayer(0, 0, 0);
        // The order is the tab's display order, so adding or moving a tab entry changes the
        // expected list.
        List<ItemStack> listed = ModCreativeTabs.OW_JUNO_TAB.get().getDisplayItems();
        List<List<String>> tooltips = listed.stream()
                .map(stack -> stack.getTooltipLines(Item.TooltipContext.EMPTY, host.localPlayer, TooltipFlag.NORMAL).stream()
                        .map(Component::getString).toList())
                .toList();
        // The first line of each stack is its name; stacks listed with only a name add no further
        // lines.
        assertEquals(List.of(
                List.of("Red Promise Token", COMPONENT),
                List.of("Orbital Communicator", COMPONENT),
                List.of("Pulsar Torpedo", COMPONENT),
                List.of("Mediblaster", "Attack fires a damage burst at enemies, use fires a healing burst at allies. "
                        + "Holds 180 rounds; press Reload to refill."),
                List.of("Martian Overboots"),
                List.of("Glide Booster", BOOSTER + "."),
                List.of("Pulsar Glide Booster", BOOSTER + ", and Pulsar Torpedoes to lock on and fire torpedoes."),
                List.of("Hyper Ring Launcher"),
                List.of("Hyper Ring Orbital Device")), tooltips);
    }

    @Test
    void craftingAwardsServerPlayer() {
        Launcher host = Launcher.boot();
        host.newWorld();
        host.addPlayer(0, 0, 0);
        // Crafting the mediblaster must award only its trigger criterion and leave the torpedo
        // advancement empty until the torpedo itself is crafted.
        Identifier mediblaster = Identifier.fromNamespaceAndPath("owjuno", "craft_mediblaster");
        Identifier torpedo = Identifier.fromNamespaceAndPath("owjuno", "craft_pulsar_torpedo");
        host.craft(new ItemStack(ModItems.MEDIBLASTER.get()));
        assertEquals(Set.of("trigger"), host.player.getAdvancements().awardedCriteria(mediblaster));
        assertEquals(Set.of(), host.player.getAdvancements().awardedCriteria(torpedo));
        host.craft(new ItemStack(ModItems.PULSAR_TORPEDO.get()));
        assertEquals(Set.of("trigger"), host.player.getAdvancements().awardedCriteria(torpedo));
    }
}
