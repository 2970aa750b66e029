// Stand-in for Forge.
package net.minecraftforge.eventbus.api.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

/** A named group of listeners, dispatched by the event's exact class in registration order. */
public final class BusGroup {
    /** Game events (ticks, player, living, level, input, render). */
    public static final BusGroup DEFAULT = create("default");

    private final String name;
    private final Map<Class<?>, List<Predicate<Object>>> listeners = new HashMap<>();

    private BusGroup(String name) { this.name = name; }

    public static BusGroup create(String name) { return new BusGroup(name); }

    /** Host hook: adds every static {@link SubscribeEvent} method of the class (one parameter), in name order. */
    public void register(Class<?> subscriberClass) {
        Method[] methods = subscriberClass.getDeclaredMethods();
        // Sorted by name here. Forge orders listeners by priority instead.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) {
                continue;
            }
            m.setAccessible(true);
            add(m.getParameterTypes()[0], event -> {
                try {
                    return Boolean.TRUE.equals(m.invoke(null, event));
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    public <T> void addListener(Class<T> type, Consumer<T> listener) {
        add(type, event -> { listener.accept(type.cast(event)); return false; });
    }

    private void add(Class<?> type, Predicate<Object> listener) {
        listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
    }

    /** Calls the listeners of the event's exact class; returns true when one cancelled it. */
    public boolean post(Object event) {
        for (Predicate<Object> l : List.copyOf(listeners.getOrDefault(event.getClass(), List.of()))) {
            if (l.test(event) || isCanceled(event)) return true;
        }
        return false;
    }

    private static boolean isCanceled(Object event) {
        try {
            Method m = event.getClass().getMethod("isCanceled");
            return m.getReturnType() == boolean.class && (boolean) m.invoke(event);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    @Override
    public String toString() { return "BusGroup[" + name + "]"; }
}
