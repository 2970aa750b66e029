// Stand-in for GeckoLib.
package com.geckolib.animatable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** One animatable object (an item) shared by many instances, each kept under its own instance id. */
public interface SingletonGeoAnimatable extends GeoAnimatable {
    Logger LOGGER = LoggerFactory.getLogger("geckolib");
    Set<SingletonGeoAnimatable> SYNCED = ConcurrentHashMap.newKeySet();

    /** Allows the server to trigger this animatable's animations. */
    static void registerSyncedAnimatable(SingletonGeoAnimatable animatable) {
        SYNCED.add(animatable);
    }

    /**
     * Triggers a registered triggerable animation for one instance. Client and server share one JVM
     * here, so the trigger is recorded straight into the instance's controller.
     */
    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        if (!relatedEntity.level().isClientSide() && !SYNCED.contains(this)) {
            LOGGER.warn("Animatable {} was not registered for synced animations", this);
            return;
        }
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }
}
