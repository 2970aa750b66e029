// Stand-in for Forge.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Consumer;

/** One event type's view of a {@link BusGroup}. */
public final class EventBus<T> {
    private final BusGroup group;
    private final Class<T> type;

    private EventBus(BusGroup group, Class<T> type) { this.group = group; this.type = type; }

    public static <T> EventBus<T> create(BusGroup group, Class<T> type) { return new EventBus<>(group, type); }

    public void addListener(Consumer<T> listener) { group.addListener(type, listener); }
}
