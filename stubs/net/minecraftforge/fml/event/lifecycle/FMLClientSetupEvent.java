// Stand-in for Forge.
package net.minecraftforge.fml.event.lifecycle;

/** Client setup, posted by the host on the mod bus group after common setup (client only). */
public final class FMLClientSetupEvent {
}
