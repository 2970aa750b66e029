// Stand-in for the game (Minecraft).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-item cooldowns of one player, counted in ticks. */
public final class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) {
        if (!stack.isEmpty() && ticks > 0) {
            cooldowns.put(stack.getItem(), new int[] {ticks, ticks});
        }
    }

    /** Part of the cooldown still left, 1 just after it starts down to 0. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] entry = stack.isEmpty() ? null : cooldowns.get(stack.getItem());
        return entry == null ? 0.0F : Math.max(0.0F, (entry[0] - partialTick) / entry[1]);
    }

    /** Host hook: one tick passes (the player's tick calls it). */
    public void tick() {
        cooldowns.values().removeIf(entry -> --entry[0] <= 0);
    }
}
