// Stand-in for Forge.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Client setup, posted by the host on the mod bus group after common setup (client only). */
public final class FMLClientSetupEvent {
    public static EventBus<FMLClientSetupEvent> getBus(BusGroup group) { return EventBus.create(group, FMLClientSetupEvent.class); }

    /** Runs the work at once (one thread here). */
    public void enqueueWork(Runnable work) { work.run(); }
}
