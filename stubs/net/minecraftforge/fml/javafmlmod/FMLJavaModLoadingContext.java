// Stand-in for Forge.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

/** What the host hands the mod's constructor: the mod's own bus group. */
public final class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup;

    public FMLJavaModLoadingContext(BusGroup modBusGroup) { this.modBusGroup = modBusGroup; }

    public BusGroup getModBusGroup() { return modBusGroup; }
}
