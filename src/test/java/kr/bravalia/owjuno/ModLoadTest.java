/*
 * Boots the host once and checks what registration produced: counts of items, entity types,
 * renderer providers, HUD layers and channel messages, the sole block and creative tab by id, and
 * the five key mappings in order.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import host.Launcher;

import net.minecraft.core.registries.Registries;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void bootRegistersEverything() {
        Launcher host = Launcher.boot();

        assertEquals(9, ForgeRegistries.ITEMS.size());
        assertEquals(List.of("owjuno:orbital_light"), ForgeRegistries.BLOCKS.getEntries().keySet().stream().map(Object::toString).toList());
        assertEquals(2, ForgeRegistries.ENTITY_TYPES.size());
        assertEquals(List.of("owjuno:ow_juno"), ForgeRegistries.forKey(Registries.CREATIVE_MODE_TAB).getEntries().keySet().stream().map(Object::toString).toList());
        // Takes the first channel created, which must be the owjuno:main channel for the checks
        // below.
        SimpleChannel channel = SimpleChannel.CHANNELS.getFirst();
        assertEquals("owjuno:main", channel.getName());
        assertEquals(21, channel.messageCount());
        assertEquals(List.of("R", "G", "H", "V", "J"), host.keyMappings.stream().map(key -> key.getKey().getName()).toList());
        assertEquals(2, host.rendererProviders.size());
        assertEquals(3, host.hudLayers.layers.size());
    }
}
