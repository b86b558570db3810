// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event): a listener list and an invoker built from it.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private T invoker;

    /** The factory turns the current listeners into one invoker (rebuilt on every register). */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(List.of());
    }

    /**
     * Listeners have no phases here, unlike Fabric's Event.
     */
    public void register(T listener) {
        listeners.add(listener);
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }

    public T invoker() {
        return invoker;
    }
}
