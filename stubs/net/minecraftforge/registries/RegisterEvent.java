// Stand-in for Forge.
package net.minecraftforge.registries;

/** Posted once by the host on the mod bus group: every DeferredRegister hooked to it fills its entries then. */
public final class RegisterEvent {
}
