// Stand-in for Forge.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Common setup, posted by the host on the mod bus group after registration. */
public final class FMLCommonSetupEvent {
    public static EventBus<FMLCommonSetupEvent> getBus(BusGroup group) { return EventBus.create(group, FMLCommonSetupEvent.class); }

    /** Runs the work at once (one thread here). */
    public void enqueueWork(Runnable work) { work.run(); }
}
