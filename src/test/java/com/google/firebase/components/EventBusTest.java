/*
 * Tests an event bus with executors that run each task at once and write their name into a shared
 * log, so the log shows which executor ran each handler and in what order. Events published before
 * the first flush are queued and delivered only when flushPendingEvents runs. After that, publish
 * delivers at once to each handler subscribed to the event's type, on the handler's own executor
 * or else on the bus default.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class EventBusTest {
    /**
     * Written by both executors and handlers. Each test starts with an empty log because JUnit
     * creates a new test object for each test method.
     */
    private final List<String> log = new ArrayList<>();

    /** Runs each task at once and notes which executor ran it. */
    private Executor executor(final String name) {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                log.add(name);
                command.run();
            }
        };
    }

    private EventHandler<Object> handler(final String name) {
        return new EventHandler<Object>() {
            @Override
            public void handle(Event<Object> event) {
                log.add(name + ":" + event.getPayload());
            }
        };
    }

    @Test
    public void eventsWaitForTheFlushThenArriveInOrder() {
        EventBus bus = new EventBus(executor("default"));
        bus.subscribe(String.class, handler("h"));
        bus.publish(new Event<>(String.class, "one"));
        bus.publish(new Event<>(String.class, "two"));
        assertEquals(0, log.size());

        bus.flushPendingEvents();
        // Each event passes through the default executor before its handler runs, so executor
        // names and handler entries alternate.
        assertEquals("[default, h:one, default, h:two]", log.toString());
        // A second flush delivers nothing, because the first one emptied the queue.
        bus.flushPendingEvents();
        assertEquals(4, log.size());
    }

    @Test
    public void eachHandlerOfTheTypeRunsOnItsOwnExecutorUntilUnsubscribed() {
        EventBus bus = new EventBus(executor("default"));
        EventHandler<Object> first = handler("first");
        bus.subscribe(String.class, first);
        bus.subscribe(String.class, executor("own"), handler("second"));
        bus.subscribe(Integer.class, handler("number"));
        // Flushing the empty queue makes the publish calls below deliver at once instead of being
        // queued.
        bus.flushPendingEvents();

        bus.publish(new Event<>(String.class, "text"));
        assertEquals(4, log.size());
        // The check uses containsAll rather than order, because the two String handlers may run in
        // either order.
        assertTrue(log.containsAll(Arrays.asList("default", "first:text", "own", "second:text")));

        log.clear();
        bus.unsubscribe(String.class, first);
        bus.publish(new Event<>(String.class, "again"));
        bus.publish(new Event<>(Integer.class, 7));
        // After the unsubscribe, only the handler with its own executor still gets String events.
        // The Integer handler gets only its own type.
        assertEquals("[own, second:again, default, number:7]", log.toString());
    }
}
