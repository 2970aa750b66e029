// Stand-in for Forge.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Posted on the mod bus group; keeps the registered key mappings in order. */
public final class RegisterKeyMappingsEvent {
    /** Host hook: the mappings registered, in call order. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public void register(KeyMapping keyMapping) { keyMappings.add(keyMapping); }
}
