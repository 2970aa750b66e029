/*
 * Keeps a short-lived record of entities that recently fired a Mediblaster so their arm can be
 * drawn in the spyglass pose. recordShot starts or restarts a per-entity countdown, the client
 * tick counts it down and drops it, and getPose reports the pose while an entry exists. Shots
 * fired fewer than three ticks apart keep refreshing the countdown, so the pose holds through
 * continuous fire.
 */
package kr.bravalia.owjuno.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.bravalia.owjuno.item.MediblasterItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "owjuno", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientMediblasterArmPose {
    /**
     * Trace: the count starts at 3, and the next ticks take it to 2, then 1, and the tick after
     * that removes the entry.
     */
    private static final int FIRING_GRACE_TICKS = 3;
    /**
     * Keyed by entity id, and the value is the number of ticks left; a repeated shot overwrites
     * the count instead of adding to it.
     */
    private static final Map<Integer, Integer> FIRING_ENTITIES = new HashMap<>();

    private ClientMediblasterArmPose() {
    }

    /**
     * A null result means no override, so only a main-hand Mediblaster held by a recorded entity
     * gets the pose.
     */
    public static HumanoidModel.ArmPose getPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND
                && stack.getItem() instanceof MediblasterItem
                && FIRING_ENTITIES.containsKey(entity.getId())) {
            return HumanoidModel.ArmPose.SPYGLASS;
        }
        return null;
    }

    public static void recordShot(int entityId) {
        FIRING_ENTITIES.put(entityId, FIRING_GRACE_TICKS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Entity ids belong to a level, so the map is emptied whenever no level or player is
        // loaded.
        if (minecraft.level == null || minecraft.player == null) {
            FIRING_ENTITIES.clear();
            return;
        }

        Iterator<Map.Entry<Integer, Integer>> iterator = FIRING_ENTITIES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            Entity entity = minecraft.level.getEntity(entry.getKey());
            // Entities no longer in the level are dropped at once, whatever count they have left.
            if (entity == null || entry.getValue() <= 1) {
                iterator.remove();
            } else {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }
}
